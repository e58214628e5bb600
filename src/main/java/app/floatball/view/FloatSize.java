/*
 * Plain width and height pair that MenuFloatView copies into its window size.
 */
package app.floatball.view;

public class FloatSize {
    public int width;
    public int height;

    public FloatSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

}
