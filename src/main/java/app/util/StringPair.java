/*
 * Mutable holder of two strings: getFirst and setFirst use Mtop, and getSecond and setSecond use
 * Pos.
 */
package app.util;

public class StringPair {
    public String Mtop;

    public String Pos;

    public String getSecond() {
        return this.Pos;
    }

    public String getFirst() {
        return this.Mtop;
    }

    public void setSecond(String second) {
        this.Pos = second;
    }

    public void setFirst(String first) {
        this.Mtop = first;
    }


}
