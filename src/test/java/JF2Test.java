/*
 * Starts the whole program through JF2.main, finds its JF2 in the frame titled "JFourier2", and
 * drives it by dispatching synthetic action, item, adjustment and mouse events on the AWT event
 * thread. It then inspects JF2's static fields and the offscreen images of the canvases. The
 * helpers set a control's value first and then fire the matching event, because a dispatched event
 * does not change the control itself. State persists across tests, so defaults resets the shared
 * controls before each test, and motif clears the cell and builds a fresh one. Pixel checks turn
 * lattice coordinates into canvas pixels as the origin (xO, yO) plus coordinate times zoom.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the program that JF2.main starts, in its shown window, through the events its components
 * get from the mouse. JF2's fields are static, so all tests share that one program.
 */
public class JF2Test {

    static JF2 jf;
    static WallpaperCanvas left;
    static String firstGroup;

    @BeforeClass
    public static void startProgram() throws Exception {
        JF2.main(new String[0]);
        // Scans every open frame; the JF2 is the frame's first component.
        for (Frame f : Frame.getFrames()) if (f.getTitle().equals("JFourier2")) jf = (JF2) f.getComponent(0);
        left = JF2.LEFT;
        // Captured before any test selects another group, so the startup choice can be checked
        // later.
        firstGroup = JF2.symmetryGroup.getSelectedCheckbox().getLabel();
        idle();
    }

    @Before
    public void defaults() throws Exception {
        // Zoom 40, grid and transform shown, colour coding off, intensity index 1, points index 0,
        // and size index 0, which gives a 100 x 100 transform.
        slide(JF2.zoomBar, 40);
        toggle(jf.gridBox, true);
        toggle(jf.ftBox, true);
        toggle(jf.colorCodeBox, false);
        choose(jf.intensityChoice, 1);
        choose(jf.pointsChoice, 0);
        choose(jf.sizeChoice, 0);
    }

    /**
     * waitForIdle must not be called on the event thread; every caller here runs on the test
     * thread.
     */
    static void idle() throws Exception { new Robot().waitForIdle(); }

    /**
     * invokeAndWait returns only after the listener has run, so the assertions that follow see its
     * effects.
     */
    static void fire(Component c, AWTEvent e) throws Exception { EventQueue.invokeAndWait(() -> c.dispatchEvent(e)); }

    static void mouse(Component c, int id, int x, int y, int clicks, int button) throws Exception {
        // Button 1 is the left button and 3 the right. A click count of 2 makes the press a double
        // click.
        fire(c, new MouseEvent(c, id, 0, InputEvent.getMaskForButton(button), x, y, clicks, false, button));
    }

    static void press(int x, int y) throws Exception { mouse(left, MouseEvent.MOUSE_PRESSED, x, y, 1, 1); }

    static void click(Button b) throws Exception { fire(b, new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())); }

    static void toggle(Checkbox box, boolean state) throws Exception {
        // The state is set first, since an ItemEvent alone leaves the box unchanged for listeners
        // that read getState.
        box.setState(state);
        fire(box, new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getLabel(), state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    }

    static void slide(Scrollbar bar, int value) throws Exception {
        bar.setValue(value);
        fire(bar, new AdjustmentEvent(bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, value));
    }

    static void choose(Choice choice, int index) throws Exception {
        choice.select(index);
        fire(choice, new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, choice.getItem(index), ItemEvent.SELECTED));
    }

    /** A new motif: the "new unit cell" button, the group's box, then a press for each point. */
    static void motif(String group, int... xy) throws Exception {
        // Clearing first drops any points left by an earlier test before the group box is applied.
        click(jf.clearButton);
        for (Checkbox box : jf.symmetryBoxes) if (box.getLabel().equals(group)) toggle(box, true);
        // The varargs are read as x, y pixel pairs on the left canvas.
        for (int i = 0; i < xy.length; i += 2) press(xy[i], xy[i + 1]);
    }

    /** Index of the copy of point i by the first operation in the centre cell. */
    static int central(int i) { return (left.range * left.grid + left.range) * left.pointCount * left.nT + i * left.nT; }

    static int overlay(int x, int y) { return ((BufferedImage) left.overlayImage).getRGB(x, y); }

    static int patternAt(int copy) {
        // Example: at zoom 40, a copy at (0.5, -0.25) is read at pixel (xO + 20, yO - 10).
        return overlay((int) (left.xO + left.copies[copy][0] * left.zoom), (int) (left.yO + left.copies[copy][1] * left.zoom));
    }

    /** Runs the transform button and returns the transform's pixels. */
    static int[] transform() throws Exception {
        click(jf.transformButton);
        // Size index 0 gives 100 and index 1 gives 200; the grab is size x size.
        int size = 100 * (jf.sizeChoice.getSelectedIndex() + 1);
        int[] pixels = new int[size * size];
        // grabPixels blocks until the pixels are copied into the array in the default RGB model.
        new PixelGrabber(JF2.RIGHT.transformImage, 0, 0, size, size, pixels, 0, size).grabPixels();
        return pixels;
    }

    /** The pixel of the pattern canvas at the centre of the transform drawn in its bottom right corner. */
    static int transformCentreShown() throws Exception {
        idle();
        // The same offset from the right and bottom edges is compared with the overlay in
        // theFtBoxShowsAndHidesTheTransform.
        return ((BufferedImage) JF2.RIGHT.buffer).getRGB(JF2.RIGHT.getWidth() - 160, JF2.RIGHT.getHeight() - 160);
    }

    @Test
    public void mainOpensTheWholeProgramInOneWindowWithoutDetachButton() {
        Frame frame = (Frame) jf.getParent();
        assertTrue(frame.isShowing());
        for (Component c : new Component[] {jf.clearButton, JF2.palette, left, JF2.zoomBar, JF2.cellAngleBar,
                JF2.progressLabel, jf.transformButton, jf.colorCodeBox, JF2.RIGHT, jf.symmetryBoxes[16], jf.ftBox})
            assertTrue(c.isShowing());
        assertEquals("p2gg", firstGroup);
        // main never adds the attach button to the panel, so it has no parent.
        assertNull(jf.attachButton.getParent());
    }

    @Test
    public void pressesAddSelectDragAndDeletePointsAndRedrawThePattern() throws Exception {
        motif("p2gg", 30, 40);
        assertEquals(1, left.pointCount);
        assertSame(left.penColor, left.pointColors[0]);
        // p2gg has 4 operations, copied into a 5 x 5 block of cells: 4 x 25 = 100 copies for one
        // point.
        assertEquals(4 * 25, left.copyCount);
        assertEquals(left.penColor.getRGB(), patternAt(central(0)));

        // The distance from (30, 40) is about 7.1 pixels.
        press(35, 45);      // within 11 pixels: selects the point and moves it there
        assertEquals(1, left.pointCount);
        // A pixel x maps to a cell fraction of x / 150, so 35 gives about 0.233.
        assertEquals(35 / 150f, left.points[0][0], 1e-6f);
        assertEquals(left.penColor.getRGB(), patternAt(central(0)));

        mouse(left, MouseEvent.MOUSE_DRAGGED, 200, -5, 0, 1);
        // Pixel (200, -5) would be about (1.33, -0.03); the point ends at (1, 0), which is inside
        // the 0..1 range.
        assertArrayEquals(new float[] {1, 0}, left.points[0], 0);

        // (145, 3) is about 5.8 pixels from the point at pixel (150, 0), so the double click
        // removes it.
        mouse(left, MouseEvent.MOUSE_PRESSED, 145, 3, 2, 1);     // double click
        assertEquals(0, left.pointCount);
        assertEquals(0, left.copyCount);
    }

    @Test
    public void aGroupBoxLoadsItsCellAndOperations() throws Exception {
        motif("p2gg", 30, 40);
        motif("p6", 30, 40);
        assertEquals(6, left.nT);
        assertEquals(60, left.angle, 0);
        assertEquals(60, JF2.cellAngleBar.getValue());
        assertEquals(4, JF2.cellWidthBar.getValue());
        // 6 operations x 25 cells = 150 copies.
        assertEquals(6 * 25, left.copyCount);
        assertEquals(left.pointColors[0].getRGB(), patternAt(central(0)));
    }

    @Test
    public void theCellSlidersReshapeTheLattice() throws Exception {
        motif("p1", 30, 40);
        slide(JF2.cellWidthBar, 7);
        slide(JF2.cellHeightBar, 2);
        slide(JF2.cellAngleBar, 120);
        // With one point and one operation (p1), adding grid to an index steps one cell along x,
        // and adding 1 steps one cell along the other axis.
        float[] here = left.copies[central(0)], right = left.copies[central(0) + left.grid], up = left.copies[central(0) + 1];
        assertArrayEquals(new float[] {7, 0}, new float[] {right[0] - here[0], right[1] - here[1]}, 1e-4f);
        // The second cell vector has length sqrt(1 + 3) = 2, which is the height set above.
        assertArrayEquals(new float[] {1, 1.7320508f}, new float[] {up[0] - here[0], up[1] - here[1]}, 1e-4f);
    }

    @Test
    public void zoomRescalesThePatternAndTheDistanceUnderWhichCopiesMerge() throws Exception {
        motif("p1", 75, 75, 100, 75);
        // Pixel 78 is 3 pixels, or 0.02 of the cell, from 75. In lattice units that is 0.08.
        mouse(left, MouseEvent.MOUSE_DRAGGED, 78, 75, 0, 1);     // 0.08 from the first
        choose(jf.pointsChoice, 1);
        transform();
        // 0.08 exceeds 3 / 40 = 0.075, so both points are kept. At zoom 20 the limit is 0.15, so
        // they merge into one.
        assertEquals(2, jf.usedPointCount);     // zoom 40: copies closer than 3/40 merge

        slide(JF2.zoomBar, 20);
        assertEquals(left.pointColors[0].getRGB(), patternAt(central(0)));
        transform();
        assertEquals(1, jf.usedPointCount);
    }

    @Test
    public void theGridBoxShowsAndHidesTheLattice() throws Exception {
        motif("p2gg");
        // The lattice line through the corner of the centre cell. The extra 5 pixels stay on that
        // line along x.
        int x = (int) (left.xO - left.centreOffset[0] * left.zoom) + 5, y = (int) (left.yO - left.centreOffset[1] * left.zoom);
        assertEquals(left.backgroundColor.darker().getRGB(), overlay(x, y));
        toggle(jf.gridBox, false);
        assertEquals(left.backgroundColor.getRGB(), overlay(x, y));
    }

    @Test
    public void thePalettePicksPenAndBackgroundColours() throws Exception {
        ColorPalette palette = JF2.palette;
        int w = palette.getWidth(), h = palette.getHeight();
        motif("p2gg");
        // Column (w - 10) / 3 is expected to give hue 1/3 at full saturation; this row is just
        // below mid-height.
        mouse(palette, MouseEvent.MOUSE_PRESSED, (w - 10) / 3, h / 2 + 1, 1, 1);
        float[] hsb = Color.RGBtoHSB(left.penColor.getRed(), left.penColor.getGreen(), left.penColor.getBlue(), null);
        assertEquals(1 / 3f, hsb[0], 0.02f);
        assertEquals(1, hsb[1], 0.02f);

        mouse(palette, MouseEvent.MOUSE_DRAGGED, 5, h / 2, 0, 1);    // the gray strip
        // Example: with h = 200, row 100 gives gray (int) (255 x 0.5) = 127.
        int gray = (int) (255 * (1 - (float) (h / 2) / h));
        assertEquals(new Color(gray, gray, gray), left.penColor);

        // A right-button press sets the background and leaves the pen colour unchanged.
        mouse(palette, MouseEvent.MOUSE_PRESSED, 2 * (w - 10) / 3, h / 2 + 1, 1, 3);
        assertEquals(new Color(gray, gray, gray), left.penColor);
        Color background = left.backgroundColor;
        assertEquals(2 / 3f, Color.RGBtoHSB(background.getRed(), background.getGreen(), background.getBlue(), null)[0], 0.02f);
        mouse(palette, MouseEvent.MOUSE_RELEASED, 2 * (w - 10) / 3, h / 2 + 1, 1, 3);
        // After the release, the overlay at the origin shows the new background.
        assertEquals(background.getRGB(), overlay(left.xO, left.yO));

        idle();
        BufferedImage swatches = (BufferedImage) palette.buffer;
        // Column w - 10 shows the pen swatch near the top and the background swatch just below
        // mid-height.
        assertEquals(left.penColor.getRGB(), swatches.getRGB(w - 10, 1));
        assertEquals(background.getRGB(), swatches.getRGB(w - 10, h / 2 + 1));
    }

    @Test
    public void theTransformIsComputedAtTheChosenSizeAndDrawnBottomRight() throws Exception {
        motif("p2gg", 30, 40, 100, 60);
        choose(jf.sizeChoice, 1);
        int[] pixels = transform();
        assertEquals(200, JF2.RIGHT.transformImage.getWidth(null));
        // The pixel (100, 100) is the centre of the 200 x 200 transform and holds the brightest
        // gray.
        assertEquals(jf.grayTable[255], pixels[100 * 200 + 100]);
        // excludedPoints holds one entry per copy.
        assertEquals(left.copyCount, JF2.excludedPoints.length);
        assertEquals("", JF2.progressLabel.getText());
        assertEquals(jf.grayTable[255], transformCentreShown());

        toggle(jf.colorCodeBox, true);
        assertEquals(jf.hueTable[255], transform()[100 * 200 + 100]);
    }

    @Test
    public void theFtBoxShowsAndHidesTheTransform() throws Exception {
        motif("p2gg", 30, 40);
        transform();
        toggle(jf.ftBox, false);
        int x = JF2.RIGHT.getWidth() - 160, y = JF2.RIGHT.getHeight() - 160;
        // With the transform hidden, this spot shows the pattern overlay.
        assertEquals(overlay(x, y), transformCentreShown());
        toggle(jf.ftBox, true);
        assertEquals(jf.grayTable[255], transformCentreShown());
    }

    @Test
    public void newUnitCellClearsTheMotif() throws Exception {
        motif("p2gg", 30, 40);
        idle();
        // Pixel (37, 40) is 7 pixels right of the point and takes the point's colour. After
        // clearing it is black.
        assertEquals(left.pointColors[0].getRGB(), ((BufferedImage) left.bufferImage).getRGB(37, 40));
        click(jf.clearButton);
        assertEquals(0, left.pointCount);
        idle();
        assertEquals(Color.black.getRGB(), ((BufferedImage) left.bufferImage).getRGB(37, 40));
    }

    @Test
    public void groupSpecsGiveSignedMatricesAndHalfOffsets() throws Exception {
        motif("p3");
        // These are p3's second operation: its matrix rows and a zero offset.
        assertArrayEquals(new float[][] {{0, -1}, {1, -1}, {0, 0}}, left.transforms[1]);
        motif("p2gg", 45, 30);      // the point (0.3, 0.2)
        assertArrayEquals(new float[][] {{-1, 0}, {0, 1}, {0.5f, 0.5f}}, left.transforms[2]);
        // -x+1/2, y+1/2 gives (0.2, 0.7) in the centre cell, which is 4.5 x 3 with its centre at 0
        assertArrayEquals(new float[] {0.2f * 4.5f - 2.25f, 0.7f * 3 - 1.5f}, new float[] {left.copies[central(0) + 2][0],
                left.copies[central(0) + 2][1]}, 1e-4f);
    }

    @Test
    public void pastTwoThousandCopiesOnlyThreeByThreeCellsAreMade() throws Exception {
        motif("p6mm", 20, 20, 50, 20, 80, 20, 110, 20, 20, 60, 50, 60);
        // 6 points x 12 operations x 25 cells = 1800, which stays within the 2000 copies.
        assertEquals(6 * 12 * 25, left.copyCount);
        press(80, 60);
        // A seventh point would need 7 x 12 x 25 = 2100, so only 3 x 3 cells are made: 756.
        assertEquals(7 * 12 * 9, left.copyCount);
        // 5 x values by 3 y values add 15 points, for 22 in all.
        for (int x = 20; x <= 140; x += 30) for (int y = 100; y <= 140; y += 20) press(x, y);
        assertEquals(22 * 12 * 9, left.copyCount);     // over the 2000 slots even in 3 x 3 cells
    }

    @Test
    public void oneUnitCellCountsCoincidingCopiesOnceAndMarksTheKeptOnes() throws Exception {
        // (75, 75) is (0.5, 0.5) in the cell. 2 points x 2 operations give 4 copies, and one
        // coincides.
        motif("p2", 75, 75, 30, 40);       // -x -y maps (1/2, 1/2) onto itself
        slide(JF2.zoomBar, 15);             // brings the first cell into view
        choose(jf.pointsChoice, 1);
        transform();
        assertArrayEquals(new boolean[] {true, false, false, false}, JF2.excludedPoints);
        assertEquals(3, jf.usedPointCount);
        // Looks within 3 pixels of copy 2 for a white mark.
        int x = (int) (left.xO + left.copies[2][0] * left.zoom), y = (int) (left.yO + left.copies[2][1] * left.zoom);
        boolean ring = false;
        for (int i = -3; i <= 3; i++) for (int j = -3; j <= 3; j++)
            ring |= overlay(x + i, y + j) == Color.white.getRGB();
        assertTrue(ring);
    }

    @Test
    public void theTransformIsBrightestAtItsCentreAndFSquaredSquaresTheRest() throws Exception {
        motif("p1", 30, 40, 100, 60);
        choose(jf.pointsChoice, 1);
        choose(jf.intensityChoice, 0);
        int[] f = transform();
        choose(jf.intensityChoice, 1);
        int[] power = transform();
        // (50, 50) is the centre of the 100 x 100 transform.
        assertEquals(jf.grayTable[255], f[50 * 100 + 50]);
        assertEquals(jf.grayTable[255], power[50 * 100 + 50]);
        for (int i = 0; i < f.length; i++) {
            int g = f[i] & 0xFF;
            // Example: f gray 127 gives an expected 127 x 127 / 254 = 63.5, within 3 of the value
            // found.
            assertEquals(g * g / 254f, power[i] & 0xFF, 3);
        }
    }

    @Test
    public void aPressPicksTheNearestPointWithinElevenPixels() throws Exception {
        motif("p1", 30, 30, 52, 30);
        // Only the first point is within 11 pixels, so it is selected and moved to x 40 and no
        // point is added.
        press(40, 30);      // 10 from the first, 12 from the second
        assertEquals(2, left.pointCount);
        assertEquals(0, left.selectedIndex);
        // 64 is 24 from the moved first point and 12 from the second, so neither is within 11 and
        // a new point is added.
        press(64, 30);      // 12 from the second, now the nearest
        assertEquals(3, left.pointCount);
    }
}
