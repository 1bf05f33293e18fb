/*
 * Runs GameLoader.process on the owner given at construction when the thread is started.
 */
package unnamed;

final class WorkerThreadB extends Thread {
     private GameLoader owner;

     WorkerThreadB(GameLoader owner) {
          this.owner = owner;
     }

     public final void run() {
          GameLoader.process(this.owner);
     }
}
