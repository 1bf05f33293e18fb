/*
 * Runs GameLoader.process on the owner given at construction when the thread is started.
 */
package unnamed;

final class WorkerThreadA extends Thread {
     private GameLoader owner;

     WorkerThreadA(GameLoader owner) {
          this.owner = owner;
     }

     public final void run() {
          GameLoader.process(this.owner);
     }
}
