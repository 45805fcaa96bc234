/*
 * Plain mutable holder pairing a text string, an integer count and a name, readable either through
 * the public fields or through the getters and setters.
 */
package menu;

public class MessageData {
    public String text;
    public int count;
    public String name;

    public String getText() {
        return text;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }
}
