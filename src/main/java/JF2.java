/*
 * Builds the applet's interface and computes a Fourier image of the pattern held by the shared
 * wallpaper canvas. init lays out the palette, the sliders, the choice menus and the 17 symmetry
 * boxes around the static LEFT and RIGHT canvases, and fills two 256-entry color lookup tables.
 * Slider and checkbox listeners write straight into LEFT's fields and ask it to regenerate or
 * redraw. When the transform button fires, computeTransform calls markExcludedPoints to drop
 * near-duplicate points, then sums a complex exponential over the remaining points for every pixel
 * of a square image. It maps the normalized intensity through one of the tables and hands the
 * image to RIGHT. openFrame and closeFrame move the running applet between its page and a separate
 * window.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.MemoryImageSource;

//------------------------------------------------------------
// JFourier 2
//------------------------------------------------------------
//
// Unit cell editor for the 17 wallpaper groups with a Fourier
// transform of the generated pattern.
//
//------------------------------------------------------------------------------

public class JF2 extends Applet {

    // SHARED RESOURCES
    static WallpaperCanvas LEFT = new WallpaperCanvas();  // erzeugen
    /**
     * Static, so the canvases and the palette reach each other through JF2.LEFT and JF2.RIGHT
     * without holding references; every JF2 instance shares them.
     */
    static TransformCanvas RIGHT = new TransformCanvas();
    static ColorPalette palette = new ColorPalette();

    Button clearButton;
    Button transformButton;
    
    static Scrollbar zoomBar;
    static Scrollbar cellWidthBar;
    static Scrollbar cellHeightBar;
    static Scrollbar cellAngleBar;
    static CheckboxGroup symmetryGroup;

    Label titleLabel;
    Label cellAngleLabel;
    Label zoomLabel;
    Label cellWidthLabel;
    Label cellHeightLabel;
    
    /**
     * main sets this to true before the applet object is built, so embedded, copied from it at
     * construction, tells whether the program runs as a standalone application.
     */
    static boolean standalone = false;

    Checkbox gridBox = new Checkbox("grid", true);
    Checkbox ftBox = new Checkbox("FT", true);
    Checkbox colorCodeBox = new Checkbox("use color code", false);
    Checkbox[] symmetryBoxes = new Checkbox[17];

    Color labelColor = Color.blue;
    Choice intensityChoice;
    Choice pointsChoice;
    Choice sizeChoice;

    /**
     * Lookup tables from an intensity of 0 to 255 to packed RGB pixels, for gray and color-coded
     * output; init fills them at its end.
     */
    int[] hueTable = new int[256];
    int[] grayTable= new int[256];
    boolean useColorCode = false;
    boolean usesAllPoints = true;

    /**
     * Multiplies the point coordinates inside the phase, which stretches the frequency scale of
     * the transform image.
     */
    int scaleFactor = 5;
    int sizeIndex = 0;

    static boolean excludedPoints[]; // true for points that will be excluded
    int usedPointCount = 0;
    /**
     * excludedPoints is indexed like LEFT.copies and rebuilt on every transform.
     */
    static boolean pointsCounted = false;    // have we figured out points to use yet?

    // attaching and detaching the applet
    Frame frame;
    Container parentContainer;
    Button attachButton;
    /**
     * When true, the attach button is not added and closing the window exits the program.
     */
    boolean embedded = standalone;
    Dimension savedSize;
    
    static Label progressLabel = new Label("", Label.CENTER);

    // float square
    
    float square(double a) {
    	return (float) (a*a);
    }

    /**
     * Moves the applet into its own window at its current size. savedSize and parentContainer are
     * kept so closeFrame can put it back. Adding the applet to the frame takes it out of its old
     * parent, as an AWT component has a single parent.
     */
    void openFrame() {

        savedSize = new Dimension(this.size());

        parentContainer = this.getParent();

        frame = new Frame("JFourier2  (c)J.Doe, 1999");

        frame.show();

        // Resizing the window redraws the wallpaper overlay to the new size.
        frame.addComponentListener(new ComponentAdapter() {
            public void
            	componentResized(ComponentEvent e) {
            		LEFT.redrawOverlay(false);
            	}
        });

        frame.addWindowListener(new WindowAdapter() {
            public void
            windowClosing(WindowEvent e) {
                // When embedded, this window is the whole application, so closing it ends the
                // program; otherwise it returns the applet to the page.
                if (embedded) 
                    System.exit(0);
                else
                    closeFrame();
            }
        });

        Dimension size = new Dimension(savedSize);
        frame.resize(size);

        frame.add("Center", this);

        if (attachButton != null) attachButton.setLabel("attach applet");

        RIGHT.repaint();
    }

    /**
     * Reverses openFrame. The frame is disposed and set to null, which is how action tells the two
     * states apart, and the applet goes back to its saved parent and size.
     */
    void closeFrame() {

        frame.remove(this);

        frame.dispose();
        frame = null;

        parentContainer.add("Center", this);

        resize(savedSize);

        parentContainer.show();

        if (attachButton != null) attachButton.setLabel("detach applet");

        LEFT.redrawOverlay(false);

    }

    // Wichtig zum Bestimmen der fuer die Fouriertransformation zu verwendenden Punkte

    void markExcludedPoints(int copyCount) {

        excludedPoints = new boolean[copyCount];

        usedPointCount = 0;

        // Three divided by the zoom value; at zoom 30 the threshold is 0.1, so a larger
        // zoom lets closer points count as distinct.
        float minimumDistance = 3/LEFT.zoom;     // mindestabstand f. d. Reject

        // Each pair i < j is checked once, and when they lie closer than the threshold only i is
        // marked, so of a cluster of coincident points the last one survives. With zoom 30, the
        // points (0, 0), (0.05, 0) and (1, 1) mark just the first, leaving 2 of 3; the cost grows
        // with the square of copyCount.
        for (int i = 0; i < copyCount - 1; i++) {
            for (int j = i+1; j < copyCount; j++) {
                if (Math.sqrt(square(LEFT.copies[j][0] - LEFT.copies[i][0]) + 
                		square(LEFT.copies[j][1] - LEFT.copies[i][1])) < minimumDistance) 
                    excludedPoints[i] = true;
            }
        }

        for (int i = 0; i < copyCount; i++) {
            if (!excludedPoints[i]) usedPointCount++;
        }

        pointsCounted = true;

        System.out.println("use " + usedPointCount + " points of " + copyCount);

        // In one-cell mode the overlay is redrawn and the points in use are outlined.
        if (!usesAllPoints) {
            LEFT.redrawOverlay(true);
            LEFT.outlineCopies(copyCount);
        }
    }

    void computeTransform() {

        float dimension = 100;

        // sizeChoice index 0, 1 and 2 give a 100, 200 or 300 pixel square transform,
        // and dimension is its edge length.
        if (sizeIndex == 1) dimension = 200;       // show selected FT size
        else if (sizeIndex == 2) dimension =300;

        // Starts at -1 and is incremented before use, so k is row*dimension + col, the row-major
        // pixel index that MemoryImageSource reads with scan width dimension.
        int k = -1;

        float fullCircle = 2*(float)Math.PI;

        int data[] = new int[(int) (dimension*dimension)];

        float real = 0;
        float imaginary = 0;

        boolean power = false;
        // Index 1, the default set in init, selects power: the squared magnitude instead of the
        // magnitude.
        if (intensityChoice.getSelectedIndex() == 1) power = true;

        float phase;
        float frequencyX, frequencyY;
        float intensity;
        int index;

        int n;
        // With one unit cell selected, only the first pointCount*nT entries of copies
        // are used.
        if (usesAllPoints) n = LEFT.copyCount;
        else n = LEFT.pointCount*LEFT.nT;
        
        // One tenth of the pixels, so the label updates ten times per transform with (10*k)/lumps
        // percent. For dimension 100, lumps is 1000 and k = 3000 shows 30 %.
        int lumps = (int) (dimension * dimension / 10f);

        System.out.println("dim=" + dimension + "  map=" + sizeIndex);

        // Must run before the sums, because it sets excludedPoints and usedPointCount, which the
        // inner loop and the divisor read.
        markExcludedPoints(n);          // excludes points too near to others

        int divisor;
        // At zero frequency every used point adds 1 to real, so dividing by the count, or by its
        // square in power mode, maps that pixel to 1.
        if (power == false) divisor = usedPointCount;
        else divisor = usedPointCount*usedPointCount;

        for (int row = 0; row < (int) dimension; row++) {

            // Frequencies run from -0.5 up to just under 0.5 across the image, so zero frequency
            // sits at row and col dimension/2; for dimension 100, pixel (50, 50) sums to
            // usedPointCount and gets table entry 255.
            frequencyY = (row / dimension - 0.5f);
            for (int col = 0; col < (int) dimension; col++) {

                k += 1;       // Index

                if (k%lumps == 0) {
                    progressLabel.setText("FT..." + (10*k)/lumps + " %");
                }

                frequencyX = (col / dimension - 0.5f);

                real = 0;
                imaginary = 0;

                for (int i =0; i < n; i++) {

                    if (excludedPoints[i]) continue;        // skip locations that were marked previously

                    // The phase is 2π times the dot product of the frequency with the scaled point
                    // position; adding its cosine and sine builds the real and imaginary parts of
                    // the sum of exp(i*phase) over the kept points.
                    phase = fullCircle * (frequencyX * (LEFT.copies[i][0]*scaleFactor) +
                    	frequencyY * (LEFT.copies[i][1]*scaleFactor));
                    real += Math.cos(phase);
                    imaginary += Math.sin(phase);

                }

                if (power == false) intensity = (float) Math.sqrt(real*real+imaginary*imaginary);
                else intensity = real*real+imaginary*imaginary;

                // The ratio reaches 1 at zero frequency, giving index 255, and falls toward 0
                // where the phases cancel.
                index = (int) (intensity/divisor*255);

                if (useColorCode) data[k] = hueTable[index];
                else {
                    data[k] = grayTable[index];
                }

            }   // for col

        }   // for row

        progressLabel.setText("");

        // Scan width equals the width, so data holds exactly dimension rows with no padding.
        RIGHT.transformImage = createImage(new MemoryImageSource((int) dimension, 
        	(int) dimension, data, 0, (int) dimension));

        // Turns on the display and repaints RIGHT, which stretches the image to its fixed frame.
        RIGHT.setShowTransform(true);

    }

    /**
     * Uses the Event-based action callback; returning true marks the event as handled, and false
     * lets it pass on.
     */
    public boolean action(Event evt, Object arg) {      // checkbox- oder button-action

        // Only the group boxes reach action, as the grid, FT and color code boxes have
        // ItemListeners; each one reloads the group and regenerates the copies.
        if (evt.target instanceof Checkbox) {       // wallpaper branch
            LEFT.loadWallpaperGroup();
            LEFT.regenerateCopies(true);
            return true;
        }

        if (evt.target == transformButton) {        // transform branch
            // Keeps the FT box in step with the display that computeTransform turns on.
            ftBox.setState(true);
            computeTransform();
            return true;
        }

        if (evt.target == clearButton) {
            LEFT.clear();
            return true;
        }

        // attachButton is created in init but is only on screen when the applet is not embedded.
        if (evt.target == attachButton && attachButton != null) {
            if (frame == null) {
                openFrame();
            }
            else closeFrame();
            return true;
        }

        return false;

    }

    public void init() {  // Dialogobjekte anbringen

    	progressLabel.setForeground(Color.red);

        // A Scrollbar's value runs from its minimum to its maximum minus the visible amount, so
        // width and height range from 1 to 9, the angle from 10 to 169 and the zoom from 10 to 99.
        cellWidthBar = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 1, 10);    
        cellWidthBar.addAdjustmentListener(new AdjustmentListener() {
            public void
            	adjustmentValueChanged(AdjustmentEvent e) {
            	LEFT.cellWidth = cellWidthBar.getValue();
            	LEFT.regenerateCopies(true);
            }
        });

        cellHeightBar = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 1, 10);
        cellHeightBar.addAdjustmentListener(new AdjustmentListener() {
            public void
            	adjustmentValueChanged(AdjustmentEvent e) {
            	LEFT.cellHeight = cellHeightBar.getValue();
            	LEFT.regenerateCopies(true);
            }
        });

        cellAngleBar = new Scrollbar(Scrollbar.HORIZONTAL, 90, 1, 10, 170);
        cellAngleBar.addAdjustmentListener(new AdjustmentListener() {
            public void
            	adjustmentValueChanged(AdjustmentEvent e) {
                LEFT.angle = cellAngleBar.getValue();
                LEFT.regenerateCopies(true);
            }
        });

        // Starts at the canvas's current zoom so the slider matches the drawing.
        zoomBar = new Scrollbar(Scrollbar.HORIZONTAL, (int) LEFT.zoom, 1, 10, 100);
        zoomBar.addAdjustmentListener(new AdjustmentListener() {
            public void
            	adjustmentValueChanged(AdjustmentEvent e) {
                // Geometry sliders rebuild the copies, while zoom only redraws the overlay.
                LEFT.zoom = zoomBar.getValue();
                LEFT.redrawOverlay(true);
            }
        });

        intensityChoice = new Choice();
        intensityChoice.addItem("intensity ~ F");
        intensityChoice.addItem("intensity ~ F*F");
        intensityChoice.select(1);

        pointsChoice = new Choice();
        pointsChoice.addItem("use all points");
        pointsChoice.addItem("use one unit cell");
        pointsChoice.select(0);
        // Only a flag changes here; the new choice takes effect on the next transform, as does the
        // size choice below.
        pointsChoice.addItemListener(new ItemListener() {
            public void
            	itemStateChanged(ItemEvent e) {
                if (pointsChoice.getSelectedIndex() == 0) usesAllPoints = true;
                else usesAllPoints = false;
            }
        });

        sizeChoice = new Choice();
        sizeChoice.addItem("100 x 100 FT");
        sizeChoice.addItem("200 x 200 FT");
        sizeChoice.addItem("300 x 300 FT");
        sizeChoice.select(0);
        sizeChoice.addItemListener(new ItemListener() {
            public void 
            	itemStateChanged(ItemEvent e) {
                sizeIndex = sizeChoice.getSelectedIndex();
            }
        });

        String symmetryGroups[] = {"p1", "p2", "pm", "pg", "cm", "p2mm", "p2mg", "p2gg", "c2mm", "p4",
                                    "p4mm", "p4gm", "p3", "p3m1", "p31m", "p6", "p6mm"};

        symmetryGroup = new CheckboxGroup();

        Container rightPanel = new Panel();
        // Nineteen rows: the 17 group boxes, then the grid and FT boxes.
        rightPanel.setLayout(new GridLayout(19, 1));

        for (int i=0; i<17; i++) {
            symmetryBoxes[i] = new Checkbox(symmetryGroups[i], symmetryGroup, false);
            rightPanel.add(symmetryBoxes[i]);
        }

        // Index 7 is p2gg, the group selected at start; since the boxes share a CheckboxGroup, one
        // is selected at a time.
        symmetryBoxes[7].setState(true);
        rightPanel.add(gridBox);
        gridBox.setForeground(Color.red);
        rightPanel.add(ftBox);
        ftBox.setForeground(Color.red);

        gridBox.addItemListener(new ItemListener(){
            public void 
            	itemStateChanged(ItemEvent e) {
                LEFT.showLattice = gridBox.getState();
                LEFT.redrawOverlay(false);
            }
        });

        ftBox.addItemListener(new ItemListener() {
            public void
            	itemStateChanged(ItemEvent e) {
                RIGHT.setShowTransform(ftBox.getState());
            }
        });

        colorCodeBox.addItemListener(new ItemListener() {
            public void 
            	itemStateChanged(ItemEvent e) {
                useColorCode = colorCodeBox.getState();
            }
        });

        transformButton = new Button("Fourier transform");
        clearButton = new Button("new unit cell");
        attachButton = new Button("detach applet");

        titleLabel = new Label("unit cell editor", Label.CENTER);

        cellAngleLabel = new Label("cell angle:", Label.CENTER);
        cellAngleLabel.setForeground(labelColor);

        zoomLabel = new Label("zoom", Label.CENTER);
        zoomLabel.setForeground(labelColor);

        cellWidthLabel = new Label("cell width:", Label.CENTER);
        cellWidthLabel.setForeground(labelColor);

        cellHeightLabel = new Label("cell height:", Label.CENTER);
        cellHeightLabel.setForeground(labelColor);

        Container topPanel = new Panel();
        topPanel.setLayout(new GridLayout(2, 1));
        topPanel.add(clearButton);
        topPanel.add(palette);

        Container panelAngle = new Panel();
        panelAngle.setLayout(new GridLayout(1, 2));
        panelAngle.add(cellAngleLabel);
        panelAngle.add(cellAngleBar);

        Container panelMagnify = new Panel();
        panelMagnify.setLayout(new GridLayout(1, 2));
        panelMagnify.add(zoomLabel);
        panelMagnify.add(zoomBar);

        Container panelWidth = new Panel();
        panelWidth.setLayout(new GridLayout(1, 2));
        panelWidth.add(cellWidthLabel);
        panelWidth.add(cellWidthBar);

        Container panelHeight = new Panel();
        panelHeight.setLayout(new GridLayout(1, 2));
        panelHeight.add(cellHeightLabel);
        panelHeight.add(cellHeightBar);

        Container leftCanvasPanel = new Panel();
        leftCanvasPanel.setLayout(new BorderLayout());

        LEFT.setSize(150, 150);

        leftCanvasPanel.add("Center", LEFT);

        Container controlPanel = new Panel();
        controlPanel.setLayout(new GridLayout(12, 1));
        controlPanel.add(new Label(""));
        controlPanel.add(panelMagnify);
        controlPanel.add(panelWidth);
        controlPanel.add(panelHeight);
        controlPanel.add(panelAngle);
        controlPanel.add(progressLabel);
        controlPanel.add(transformButton);
        controlPanel.add(intensityChoice);
        controlPanel.add(pointsChoice);
        controlPanel.add(sizeChoice);
        controlPanel.add(colorCodeBox);
        // The attach button is shown only when running inside a page, where the applet can be
        // detached.
        if (!embedded) controlPanel.add(attachButton);

        Panel wrapPanel = new Panel();
        wrapPanel.setLayout(new BorderLayout());
        wrapPanel.setSize(new Dimension(150, 470));

        wrapPanel.add("North", topPanel);
        wrapPanel.add("Center", leftCanvasPanel);
        wrapPanel.add("South", controlPanel);

        setLayout(new BorderLayout());
        setBackground(Color.lightGray);

        add("Center", RIGHT);
        add("West", wrapPanel);
        add("East", rightPanel);
        
        // Gray entries step from 0 to 254 (255*255/256 truncates to 254), equal in red, green and
        // blue, which are packed at bits 16, 8 and 0.
        for (int i =0; i < 256; i++) {
        	// grayscale
        	int red = 255*i/256 ;
        	int green = 255*i/256 ;  
            int blue = 255*i/256 ;
            grayTable [i] = -16777216 + (red << 16) + (green << 8) + blue ; 
            
            //hue colors
            float hue = (float) (0.666 - 0.666*i/255.0) ; // dark blue farthest out
            float brightness = 1.0f;
            
            // Only indices 0 through 36 have a hue above 0.57; their brightness is 1 - hue, so
            // index 0 gets about 0.33.
            if (hue > 0.57) {
            	brightness = 1.0f - hue;  // darken the blue end
            }
            
            Color hueColor   = new Color ( Color.HSBtoRGB ( hue, 1.0f , brightness )); // hue between 0, 1
            red = hueColor.getRed ();
        	green = hueColor.getGreen ();
        	blue = hueColor.getBlue ();
        	hueTable[i] = -16777216 + (red << 16) + (green << 8) + blue;    
        }
                
        // Loads the initially selected group once all controls exist.
        LEFT.loadWallpaperGroup();

    }

    //Main method

    public static void main(String[] args) {

        // Must be set before new JF2() so that embedded picks it up.
        standalone = true;

        Frame frame = new Frame("JFourier2");

        frame.addWindowListener(new WindowAdapter() {
            public void
            windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });

        JF2 ljf = new JF2();
        // Called by hand, since no browser drives the applet life cycle here.
        ljf.init();

        frame.resize(680, 470);

        frame.add("Center", ljf);

        frame.show();
    }
}   // class JF2
