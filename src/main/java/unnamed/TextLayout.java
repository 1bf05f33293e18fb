/*
 * Wraps a string into lines that fit a box and paints them clipped to that box, either all at once
 * or revealed progressively. layout must run first: it splits the text, measures the lines and
 * resets to mode 0. start then switches to mode 1, which widens the current line by one full-width
 * character per paint, or to mode 2, which reveals a whole line per paint. firstLine scrolls the
 * window between 0 and maxFirstLine, and paint restores the caller's clip afterwards.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 文字布局工具
 */
public final class TextLayout {

    private int x;
    private int y;
    private int width;
    private int height;

    private String text;

    /**
     * 第一行索引
     */
    private int firstLine = 0;

    /**
     * 行数
     */
    private int lineCount;

    /**
     * 行间距
     */
    private int lineSpacing;

    /**
     * 切割成一行一行
     */
    private Vector lines;

    /**
     * 行高度
     */
    private int lineHeight;

    /**
     * The highest firstLine that still fills the box, computed by layout and never negative.
     */
    private int maxFirstLine = 0;
    /**
     * Set when scrolling changes firstLine and cleared at the end of paint; in modes 1 and 2,
     * scroll uses it to restart the current line.
     */
    private boolean dirty = false;
    private Font font;
    private int color;

    private int align = 0; // 靠左或靠右或居中
    private byte mode = 0; // 滚动模式

    private boolean autoScroll = false;

    /**
     * 滚动
     */
    public final void scroll() {
        switch (this.mode) {
            default: {
                if (!atLimit()) {
                    this.firstLine++;
                    this.dirty = true;
                }
                return;
            }
            case 1:
            case 2: {
                if (!atLimit()) {
                    this.firstLine++;
                    this.dirty = true;
                }
                // When the window has moved, the line now at curY is revealed again from its left
                // edge.
                if (this.dirty) {
                    if (this.curY < 0) {
                        this.curY = 0;
                    }
                    this.curX = 0;
                }
                return;
            }
        }
    }

    public final void scrollBack() {
        if (isScrolled()) {
            firstLine--;
            dirty = true;
        }
    }

    public final boolean isScrolled() {
        return this.firstLine > 0;
    }

    public final boolean canScrollDown() {
        return !atLimit();
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final void reset() {
        text = null;
        lines = null;
        mode = 0;
        curX = 0;
        curY = 0;
    }

    public final Vector layout(String text, Font font, int x, int y, int maxWidth, int maxHeight, int lineSpacing) {
        // reset drops any earlier text and returns to mode 0, so the progressive modes need start
        // after every layout.
        reset();

        this.text = text;

        firstLine = 0;

        /**
         * 左上角x
         */
        this.x = x;
        /**
         * 左上角y
         */
        this.y = y;
        /**
         * 最大宽度
         */
        this.width = maxWidth;
        /**
         * 最大高度
         */
        this.height = maxHeight;

        /**
         * 行间距
         */
        this.lineSpacing = lineSpacing;
        this.font = font;
        /**
         * 行高度
         */
        this.lineHeight = font.getHeight();

        /**
         * 行数
         */
        lineCount = 0;


        this.lines = new Vector(5, 2);
        for (int idx = 0, head = 0; idx < this.text.length(); idx++) {
            char c = this.text.charAt(idx);
            // A line ends before a newline, which is dropped, or before the character that would
            // make it reach the width, which then opens the next line.
            if (c == '\n' || font.stringWidth(this.text.substring(head, idx + 1)) >= width) {
                this.lines.addElement(this.text.substring(head, idx));
                if (c == '\n') {
                    head = idx + 1;
                } else {
                    head = idx;
                }
                lineCount++;
            }
            // The last character flushes the rest of the text, so text ending in a newline gets a
            // trailing empty line.
            if (idx == this.text.length() - 1) {
                this.lines.addElement(this.text.substring(head, idx + 1));
                lineCount++;
            }
        }
        // lineCount now holds the index of the last line, or -1 for empty text.
        lineCount--;

        // Example: with 6 lines, height 100, line height 20 and spacing 0, 5 lines fit, so
        // maxFirstLine is 5 - 5 + 1 = 1.
        maxFirstLine = lineCount - this.height / (this.lineHeight + this.lineSpacing) + 1;

        if (maxFirstLine < 0) {
            maxFirstLine = 0;
        }
        return this.lines;
    }

    public final void paint(Graphics ctx) {
        if (text == null) return;
        int clipX = ctx.getClipX();
        int clipY = ctx.getClipY();
        int clipWidth = ctx.getClipWidth();
        int clipHeight = ctx.getClipHeight();

        switch (this.mode) {
            case 1:
            case 2:
                int lineIdx = this.firstLine;
                // curX equal to width and curY equal to height mark a finished reveal, after which
                // every visible line is painted at once.
                if (this.curX == this.width && this.curY == this.height) {
                    paintAll(ctx);
                } else if (this.curY != this.height && this.curY != 0) {
                    ctx.setClip(this.x, this.y, this.width, this.curY);
                    ctx.setColor(this.color);
                    ctx.setFont(this.font);
                    for (lineIdx = this.firstLine; lineIdx < this.lines.size() && (lineIdx - this.firstLine) * (this.lineHeight + this.lineSpacing) < this.curY; lineIdx++) {
                        String line = (String) this.lines.elementAt(lineIdx);
                        paintLine(ctx, line, lineIdx);
                    }
                }
                // Mode 1 reveals one full-width character per paint, and mode 2 reveals a whole
                // line.
                int step = this.mode == 1 ? this.font.stringWidth("九") : this.width;
                if (this.curX != this.width && lineIdx < this.lines.size()) {
                    int remainingHeight = this.height - this.curY;
                    // The clip opens curX pixels of the current line and is at least one line
                    // high, even near the bottom of the box.
                    ctx.setClip(this.x, this.y + this.curY, this.curX, remainingHeight < this.lineHeight ? this.lineHeight : remainingHeight);
                    ctx.setColor(this.color);
                    ctx.setFont(this.font);
                    String str = (String) this.lines.elementAt(lineIdx);
                    switch (this.align) {
                        case 1:
                            ctx.drawString(str, this.x + this.width, this.y + this.curY, Graphics.TOP | Graphics.RIGHT);
                            break;
                        case 2:
                            ctx.drawString(str, this.x + (this.width >> 1), this.y + this.curY, Graphics.TOP | Graphics.HCENTER);
                            break;
                        default:
                            ctx.drawString(str, this.x, this.y + this.curY, 0);
                            break;
                    }
                    this.curX += step;
                    if (this.curX >= this.width) {
                        // The last line sets the finish marker instead of advancing.
                        if (lineIdx + 1 == this.lines.size()) {
                            this.curX = this.width;
                            this.curY = this.height;
                        } else if (this.curY + (this.lineHeight + this.lineSpacing << 1) <= this.height) {
                            this.curY += this.lineHeight + this.lineSpacing;
                            this.curX = 0;
                        } else if (this.autoScroll) {
                            scroll();
                        }
                    }
                    break;
                }
                break;
            default:
                paintAll(ctx);
                break;
        }
        // The caller's clip is restored whichever branch ran.
        ctx.setClip(clipX, clipY, clipWidth, clipHeight);
        this.dirty = false;
    }

    private void paintAll(Graphics ctx) {
        ctx.setClip(this.x, this.y, this.width, this.height);
        ctx.setColor(this.color);
        ctx.setFont(this.font);
        for (int lineIdx = this.firstLine; lineIdx < this.lines.size(); lineIdx++) {
            String s = (String) this.lines.elementAt(lineIdx);
            paintLine(ctx, s, lineIdx);
        }
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Align 1 anchors at the right edge, align 2 at the center, and anything else at the left (0,
     * treated as TOP | LEFT).
     */
    private void paintLine(Graphics ctx, String s, int index) {
        switch (this.align) {
            default: {
                ctx.drawString(s, this.x, this.y + (index - this.firstLine) * (this.lineHeight + this.lineSpacing), 0);
                return;
            }
            case 1: {
                ctx.drawString(s, this.x + this.width, this.y + (index - this.firstLine) * (this.lineHeight + this.lineSpacing), Graphics.TOP | Graphics.RIGHT);
                return;
            }
            case 2: {
                ctx.drawString(s, this.x + (this.width >> 1), this.y + (index - this.firstLine) * (this.lineHeight + this.lineSpacing), Graphics.TOP | Graphics.HCENTER);
                return;
            }
        }
    }

    /**
     * 当前行已显示的宽度
     */
    private int curX = 0;
    /**
     * y方向 行
     */
    private int curY = 0;

    /**
     * 开始逐字显示
     */
    public final void start(byte mode) {
        // Restarts the reveal from the top-left of the current window.
        this.mode = mode;
        this.curX = 0;
        this.curY = 0;
    }

    /**
     * Scrolling stops at the last line index or when the last line reaches the bottom, whichever
     * comes first.
     */
    private boolean atLimit() {
        return this.firstLine >= this.lineCount || this.firstLine >= this.maxFirstLine;
    }

    public final boolean isDone() {
        switch (this.mode) {
            default: {
                return atLimit();
            }
            case 1:
            case 2: {
                // The progressive modes also require the finish marker, so text shorter than the
                // box is done only once its reveal completes.
                return atLimit() && this.curX == this.width && this.curY == this.height;
            }
        }
    }

    public final void setCenterAlign(int alignment) {
        // Always selects centre alignment; the argument is not read.
        this.align = 2;
    }

    public final void setAutoScroll(boolean enabled) {
        this.autoScroll = enabled;
    }
}
