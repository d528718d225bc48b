/*
 * Hosts a JF2 applet in a plain Frame the way a page does: construct it, add it, call init then
 * start, size the frame and show it. The tests then check that the detach button moves the applet
 * into a separate frame, and that either the same button or a window-closing event returns it to
 * the page at its earlier size. showPage runs once, so both tests share one page and applet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowEvent;

import org.junit.BeforeClass;
import org.junit.Test;

/** The applet held in a page's container, as a page starts it; JF2.main never runs in this JVM. */
public class AppletPageTest {

    static Frame page;
    static JF2 applet;

    @BeforeClass
    public static void showPage() throws Exception {
        page = new Frame("page");
        applet = new JF2();
        page.add("Center", applet);
        applet.init();
        applet.start();
        page.setSize(680, 470);
        page.setVisible(true);
        // Blocks until the AWT queue has drained, so the tests see a laid-out, visible panel.
        JF2Test.idle();
    }

    @Test
    public void thePageShowsTheWholePanelWithADetachButton() {
        assertTrue(JF2.LEFT.isShowing());
        assertTrue(JF2.RIGHT.isShowing());
        assertTrue(applet.symmetryBoxes[7].getState());
        assertTrue(applet.attachButton.isShowing());
        assertEquals("detach applet", applet.attachButton.getLabel());
    }

    @Test
    public void detachMovesTheAppletIntoItsOwnWindowAndAttachOrClosingPutsItBack() throws Exception {
        // Recorded so that each return to the page can be checked to restore this exact size.
        Dimension size = applet.getSize();
        JF2Test.click(applet.attachButton);
        Frame own = (Frame) applet.getParent();
        assertNotSame(page, own);
        assertTrue(own.isShowing());
        assertEquals("attach applet", applet.attachButton.getLabel());

        JF2Test.click(applet.attachButton);
        assertSame(page, applet.getParent());
        assertEquals(size, applet.getSize());
        // The frame used while detached is disposed on attach, so it is no longer displayable.
        assertFalse(own.isDisplayable());
        assertEquals("detach applet", applet.attachButton.getLabel());

        JF2Test.click(applet.attachButton);
        // Read again after this detach, because the frame from the first detach was disposed
        // above.
        own = (Frame) applet.getParent();
        JF2Test.fire(own, new WindowEvent(own, WindowEvent.WINDOW_CLOSING));
        assertSame(page, applet.getParent());
        assertEquals(size, applet.getSize());
    }
}
