/*
 * Draws a clickable color picker and writes the chosen color into the shared wallpaper canvas as
 * its pen or background color. update paints an off-screen image of 100 hue columns by 21 rows,
 * where the upper rows raise saturation and the lower rows lower brightness. It also paints a gray
 * strip on the left and two swatches on the right showing the current pen and background colors.
 * mousePressed and mouseDragged map the pointer back to hue, saturation and brightness through the
 * xStep and yStep that update last stored, so the mapping follows the most recent paint. A pick
 * with the meta modifier sets the background color, otherwise the pen color, and each pick
 * repaints so the swatches follow.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class ColorPalette extends Panel implements MouseMotionListener, MouseListener {

    Graphics graphics = this.getGraphics();
    Color selectedColor;
    /**
     * Cell width and height in pixels, set by each update and read by the mouse handlers; both
     * stay zero until the first paint.
     */
    float xStep, yStep;

    Image buffer;
    Graphics bufferGraphics;
    
    public ColorPalette() {

        this.addMouseListener(this);
        this.addMouseMotionListener(this);
    }

    int roundToInt(double x) { return (int) Math.round(x); }

    public void mouseClicked(MouseEvent evt) {}

    public void mouseDragged(MouseEvent evt) {

        int xPos = evt.getX();
        int yPos = evt.getY();

        int halfway = getSize().height/2;


        float hue = 1.0f;
        float brightness = 1.0f;
        float saturation = 1.0f;

        // The bounds exclude x = 0, y = 0 and the 10-pixel swatch column at the right edge, so a
        // click there changes nothing.
        if (xPos > 0 && xPos <= size().width -10 && yPos > 0 && yPos <= size().height) {

            // Upper half: saturation grows with y. With height 100, yStep is 7.5, so yPos 30 gives
            // 30/7.5/11, about 0.36.
            if (yPos < halfway) {

                brightness = 1.0f;
                saturation = yPos/yStep/11;
            }
            else {

                saturation = 1.0f;
                // Lower half: brightness falls from 1 as y moves past halfway; yPos 80 of 100
                // gives 1 - 30/7.5/11, about 0.64.
                brightness = 1.0f - (yPos - halfway)/yStep/11.0f;
            }

            // With width 110, xStep is 1.0, so xPos 50 gives hue 0.5.
            hue = xPos/xStep/100;

            selectedColor = new Color(Color.HSBtoRGB(hue, saturation, brightness));

            // The first 10 pixels override the HSB pick with a gray that darkens downward; yPos 25
            // of 100 gives 255*0.75, truncated to 191.
            if (xPos < 10) {

                int gray = (int) (255*(1.0f-(float) yPos/this.size().height)); // gray strip on the left

                selectedColor = new Color(gray, gray, gray);
            }


            // The meta modifier selects the background; without it the pen color changes, and the
            // repaint refreshes the matching swatch.
            if ((evt.getModifiers() & MouseEvent.META_MASK) != 0) {

                // use selected color for background
                JF2.LEFT.backgroundColor = selectedColor;
                this.repaint();
            }
            else {  // pen color

                JF2.LEFT.penColor = selectedColor;
                this.repaint();
            }
        }
    }

    public void mouseEntered(MouseEvent evt) {}

    public void mouseExited(MouseEvent evt) {}

    public void mouseMoved(MouseEvent evt) {}

    /**
     * Same mapping as mouseDragged, so a single press picks a color without dragging; only this
     * path prints the chosen background color.
     */
    public void mousePressed(MouseEvent evt) {

        int xPos = evt.getX();
        int yPos = evt.getY();

        int halfway = getSize().height/2;


        float hue = 1.0f;
        float brightness = 1.0f;
        float saturation = 1.0f;

        if (xPos > 0 && xPos <= size().width - 10 && yPos > 0 && yPos <= size().height) {
            
            if (yPos < halfway) {
                
                brightness = 1.0f;
                saturation = yPos/yStep/11;
            
            }
          
            else {
            
                saturation = 1.0f;
                brightness = 1.0f - (yPos - halfway)/yStep/11.0f;
            
            }
            
            hue = xPos/xStep/100;
            
            selectedColor = new Color(Color.HSBtoRGB(hue, saturation, brightness));
            
            if (xPos < 10) {

                int gray = (int) (255*(1.0f-(float) yPos/this.size().height)); // gray strip on the left

                selectedColor = new Color(gray, gray, gray);
            }
 
            if ((evt.getModifiers() & MouseEvent.META_MASK) != 0) {

             JF2.LEFT.backgroundColor = selectedColor;
             System.out.println(selectedColor.toString());
             this.repaint();
             }
            else {  // pen color
                
                JF2.LEFT.penColor = selectedColor;
                this.repaint();
                
            }
        }
    }

    public void mouseReleased(MouseEvent evt) {

        // A background pick makes the canvas redraw only once, on release, instead of on every
        // drag step.
        if ((evt.getModifiers() & MouseEvent.META_MASK) != 0) JF2.LEFT.redrawOverlay(false);
    }

    /**
     * Routing paint through update makes both draw the same full off-screen image, and overriding
     * update skips AWT's default clearing of the panel before painting.
     */
    public void paint(Graphics g) { update(g); }

    public void update(Graphics g) {

        // Recomputed on every paint so a resize rescales both the grid and the pointer mapping.
        // yStep divides height by 20 in integer arithmetic before the factor 1.5, so height 100
        // gives 7.5.
        xStep = (getSize().width - 10)/100.0f;  // how wide are the HSV cells
        yStep = getSize().height/20*1.5f;

        float hue = 1.0f;
        float brightness = 1.0f;
        float saturation = 1.0f;

        buffer = createImage(this.getSize().width, this.getSize().height);
        bufferGraphics = buffer.getGraphics();

        for (int i=0; i<100; i++)  {              // i is x-pos

            hue = i/100f;

            for (int j=0; j<=20; j++) {          // j is y-pos

                // j runs over 21 rows: rows 0 to 9 step saturation from 0 to 0.9 at full
                // brightness, and rows 10 to 20 step brightness from 1 down to 0 at full
                // saturation.
                if (j<10) {                      // y-pos up to halfway
                    
                    brightness = 1.0f;
                    saturation = j*0.1f;
                }
                else {                              // y-pos after halfway

                    saturation = 1.0f;
                    brightness = 1.0f-(j-10)*0.1f;

                }
                
                bufferGraphics.setColor(new Color(Color.HSBtoRGB(hue, saturation, brightness)));
               
                // Cells are 10% wider than xStep and rounded, so neighbors overlap instead of
                // leaving gaps where the x positions were truncated.
                bufferGraphics.fillRect((int) (i*xStep), (int) (j*yStep), roundToInt(xStep*1.1), roundToInt(yStep));
            }
        }
        // Eleven gray bands from 255 down to 5 (255 - 10*25), each two rows tall and 8 pixels
        // wide.
        for (int i=0; i<=10; i++) {

            bufferGraphics.setColor(new Color(255 - i*25, 255 - i*25, 255 - i*25));
            bufferGraphics.fillRect(0, (int) (i*2*yStep), 8, roundToInt(yStep + yStep));
        }

        // The top half of the right column shows the pen color and the bottom half the background
        // color, each framed in black with a letter.
        bufferGraphics.setColor(JF2.LEFT.penColor);
        bufferGraphics.fillRect(getSize().width - 10, 0, 10, getSize().height/2);
        bufferGraphics.setColor(Color.black);
        bufferGraphics.drawRect(getSize().width - 11, 0, 10, getSize().height - 1);
        bufferGraphics.drawString("p", getSize().width - 9, getSize().height/2 - 3);

        bufferGraphics.setColor(JF2.LEFT.backgroundColor);
        bufferGraphics.fillRect(getSize().width - 10, getSize().height/2, 10, getSize().height/2);
        bufferGraphics.setColor(Color.black);
        bufferGraphics.drawRect(getSize().width - 11, getSize().height/2, 10, getSize().height - 1);
        bufferGraphics.drawString("b", getSize().width - 9, getSize().height - 1);

        g.drawImage(buffer, 0, 0, this);
  }

}
