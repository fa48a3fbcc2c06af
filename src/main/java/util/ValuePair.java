/*
 * Mutable holder for two strings, both null until set.
 */
package util;

/**
 * 字符串对
 */
public class ValuePair {
    public String first;
    public String second;

    public String getSecond() {
        return this.second;
    }

    public String getFirst() {
        return this.first;
    }

    public void setSecond(String str) {
        this.second = str;
    }

    public void setFirst(String str) {
        this.first = str;
    }
}
