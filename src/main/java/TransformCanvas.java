/*
 * Shows the wallpaper overlay image held by the shared LEFT canvas, with the last Fourier image
 * inset in its lower-right corner. JF2.computeTransform stores transformImage and calls
 * setShowTransform, which repaints. update then composes the overlay, the transform and the
 * borders in an off-screen image and copies that to the screen.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

//----------------------------------------------------------------------------------------
// class TransformCanvas

class TransformCanvas extends Canvas {

        Graphics graphics;
        Image buffer;
        Image spareImage;
        Image tempImage;
        Image transformImage;
        Graphics bufferGraphics;

        int x;
        int y;

        int anchorX = 0;
        int anchorY = 0;
        int canvasWidth;
        int canvasHeight;

        boolean redrawRequested = false;

        boolean showTransform = false;

        float angleStep = 0f;
        float degreesToRadians = 0.017453292f;

        int transformSize = 300;

        public TransformCanvas() {

            graphics = this.getGraphics();
        }

        public void requestRedraw() {

            redrawRequested = true;
            repaint();
        }

        public void setShowTransform(boolean state) {

            showTransform = state;
            repaint();
        }

        public void paint(Graphics g) {

            canvasWidth = getSize().width;
            canvasHeight = getSize().height;

            // The first paint only creates the buffer and fills the canvas with the background
            // color; later paints go through update.
            if (buffer == null) {   // quasi initialisieren

                buffer = createImage(canvasWidth, canvasHeight);
                bufferGraphics = buffer.getGraphics();

                g.setColor(JF2.LEFT.backgroundColor);
                g.fillRect(0, 0, canvasWidth, canvasHeight);

            }
            else {

                update(g);
            }
        }

        public void update(Graphics g) {

            canvasWidth = getSize().width;
            canvasHeight = getSize().height;

            // Rebuilt on each update so it follows the canvas size; the previous Graphics is
            // disposed first.
            buffer = createImage(canvasWidth, canvasHeight);
            if (bufferGraphics != null) bufferGraphics.dispose();
            bufferGraphics = buffer.getGraphics();

            bufferGraphics.drawImage(JF2.LEFT.overlayImage, 0, 0, this);

            if (showTransform) {
                // The image is stretched to transformSize, so 100- and 200-pixel transforms fill
                // the same 300-pixel square, placed 10 pixels from the right and bottom edges and
                // framed in white inside blue.
                bufferGraphics.drawImage(transformImage, canvasWidth - 10 - transformSize, canvasHeight - 10 - transformSize, transformSize, transformSize ,this);

                bufferGraphics.setColor(Color.white);
                bufferGraphics.drawRect(canvasWidth - 9 - transformSize, canvasHeight - 9 - transformSize, transformSize - 2, transformSize - 2);
                bufferGraphics.setColor(Color.blue);
                bufferGraphics.drawRect(canvasWidth - 10 - transformSize, canvasHeight - 10 - transformSize, transformSize, transformSize);
            }

            bufferGraphics.setColor(Color.black);
            bufferGraphics.drawRect(0, 0, canvasWidth - 1, canvasHeight - 1);
            g.drawImage(buffer, 0, 0, this);
        }
    }
