/*
 * Lets the user place, drag and delete up to 100 points on a small gridded canvas, and repeats
 * them as a wallpaper pattern drawn into an offscreen overlay sized to JF2.RIGHT.
 * loadWallpaperGroup reads the selected group's spec string into the cell shape and the affine
 * transforms. regenerateCopies then maps every point through every transform into every
 * neighbouring cell, and redrawOverlay paints those copies and the lattice. handleEvent edits the
 * points on mouse input and reruns regenerateCopies, while paint and update redraw the editing
 * view with double buffering. The transforms must be loaded before copies are regenerated, and
 * paint must run once before update or clear, because it creates the buffer and grid images.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.util.StringTokenizer;

class WallpaperCanvas extends Canvas {
  Graphics screenGraphics;
  Graphics bufferGraphics;  //  used for double buffering
  Graphics backBufferGraphics;
  Graphics overlayGraphics;
  Graphics gridGraphics;

  /**
   * bufferImage is the canvasWidth by canvasHeight editing view and gridImage is its reusable
   * background. overlayImage holds the pattern and is re-created at the size of JF2.RIGHT on each
   * redraw.
   */
  Image bufferImage, backBufferImage, overlayImage, gridImage, frameImage;

    // canvas size
  int canvasWidth = 150, canvasHeight = 150;
  /**
   * Size of JF2.RIGHT, refreshed in paint and redrawOverlay and used to skip copies that fall
   * outside it.
   */
  int panelWidth;
  int panelHeight;

  Color backgroundColor = new Color(205, 255, 193);
  Color penColor = Color.blue;

  // normalized coordinates (0-1) of defining points
  float points[][] = new float[100][2];

  // cell coordinates and color index for all drawn points
  float copies[][] = new float[2000][3];
  int pointCount = 0;
  int selectedIndex = -1;
  int copyCount = 0;

   // specifications for 17 wallpaper groups
    // cell width, height, & angle; transform count;  each transform (xfm line)
  String specs[] = new String[17];

   // transformation details
  float transforms[][][] = new float[12][3][2];
  /**
   * Cell edge lengths in lattice units and the angle between the edges in degrees, overwritten
   * from the spec header by loadWallpaperGroup.
   */
  float cellWidth = 4, cellHeight = 5, angle = 90;

  /**
   * Pixels per lattice unit on the overlay; a copy at cell coordinate c lands at xO + c * zoom.
   */
  float zoom = 40;
  float ratio = 2;

     // degrees to radians
  float degreesToRadians = 0.017453292F;
  /**
   * nT is the transform count of the current group and range is how many cells each way from the
   * centre are filled. grid = 2 * range + 1 is the number of cells per row, and xO, yO is the
   * overlay centre in pixels; regenerateCopies sets all of them.
   */
  int nT;
  int range;
  int lower;
  int upper;
  int cycle;
  int xO;
  int yO;
  int grid;

    // index of the selected wallpaper group
  int groupIndex = 7;
  /**
   * Colour of each defining point, kept parallel to points and shifted along with it on deletion.
   */
  Color pointColors[] = new Color[100];
  boolean showLattice = true;
  // offset of the cell centre
  float centreOffset[] = new float[2];


	public WallpaperCanvas() {
	  screenGraphics = getGraphics();
  	}
    
 /**
  * Converts the centre and radius to the bounding box that drawOval expects; d = 3 at (10, 10)
  * gives a 6 by 6 box starting at (7, 7).
  */
 public void drawCircle(Graphics g, float x1, float y1, float d)
 {
    g.drawOval((int)(x1 - d), (int)(y1 - d), (int)(2 * d), (int)(2 * d));
    }
    public void drawFilledCircle(Graphics g, float x1, float y1, float d)
    {
    g.fillOval((int)(x1 - d), (int)(y1 - d), (int)(2 * d), (int)(2 * d));
    }
    int round(double d)
    {   return (int)Math.round(d);   }
    
    
  // create a background image depicting coordinate reference lines
  void drawGrid() {
    // The grid is drawn once into its own image, so update can restore the background with a
    // single drawImage.
    gridImage = createImage(canvasWidth, canvasHeight);
    gridGraphics = gridImage.getGraphics();
    gridGraphics.setColor(Color.black);
    gridGraphics.fillRect(0, 0, canvasWidth, canvasHeight);

    float spacing = 15;
    gridGraphics.setColor(Color.gray);

    // Eleven lines each way at 15 pixel spacing span 0 to 150, matching the 150 by 150 canvas; the
    // lighter pair at 75 marks the centre.
    for (int i = 0; i <= 10; i++) {
        gridGraphics.drawLine(0, Math.round(i * spacing), canvasWidth, Math.round(i * spacing));
        gridGraphics.drawLine(Math.round(i * spacing), 0, Math.round(i * spacing), canvasHeight);
    }

    gridGraphics.setColor(Color.lightGray);
    gridGraphics.drawLine(0, Math.round(5 * spacing), canvasWidth, Math.round(5 * spacing));
    gridGraphics.drawLine(Math.round(5 * spacing), 0, Math.round(5 * spacing), canvasHeight);
}



    
       // TRANSFORM POINT TO PARALLELOGRAM
     
   float[] toParallelogram(float point[]) {
     // Multiplies the point by the cell basis [[w, -h cos a], [0, h sin a]]. With angle 90 this
     // gives (w x, h y); with w = h = 4 and angle 60, the point (0, 1) maps to about (-2, 3.46),
     // so the second edge points left when the angle is under 90.
     float matrix[][] = new float[2][2];
     float sum[] = new float[2];
  matrix[0][0] = cellWidth;
  matrix[0][1] = -cellHeight * ((float) Math.cos(angle * degreesToRadians));
  matrix[1][0] = 0;
  matrix[1][1] = cellHeight * ((float) Math.sin(angle * degreesToRadians));
 
     for (int i = 0; i < 2; i++) {
       for (int j = 0; j < 2; j++) {   sum[i] += matrix[i][j] * point[j];  }
         }
      return sum;
  } 

  void drawLattice(Graphics gm) {
    float c1[] = new float[2];
    float c2[] = new float[2];
    float c3[] = new float[2];
    float c4[] = new float[2];
    // The lattice origin is shifted by the same centreOffset that is subtracted from every copy,
    // so the cell outlines line up with the dots.
    int latticeX = (int) (xO - centreOffset[0] * zoom);
    int latticeY = (int) (yO - centreOffset[1] * zoom);
    gm.setColor(backgroundColor.darker());
    // Corners are scaled by zoom before toParallelogram, which is linear, so the results are
    // already in pixels. Each cell's four edges run from c1 (j, k) to c2 (j+1, k) and c3 (j, k+1),
    // and from c4 (j+1, k+1) to both; shared edges are drawn twice.
    for (int j = -range; j <= range; j++) {
       for (int k = -range; k <= range; k++) {
         c1[0] = j * zoom;
         c1[1] = k * zoom;
         c1 = toParallelogram(c1);
 
         c2[0] = (j + 1) * zoom;
         c2[1] = k * zoom;
         c2 = toParallelogram(c2);
 
         c3[0] = j * zoom;
         c3[1] = (k + 1) * zoom;
         c3 = toParallelogram(c3);
 
         c4[0] = (j + 1) * zoom;
         c4[1] = (k + 1) * zoom;
         c4 = toParallelogram(c4);

         gm.drawLine(latticeX + (int) c1[0], latticeY + (int) c1[1], latticeX + (int) c2[0], latticeY + (int) c2[1]);
         gm.drawLine(latticeX + (int) c1[0], latticeY + (int) c1[1], latticeX + (int) c3[0], latticeY + (int) c3[1]);
         gm.drawLine(latticeX + (int) c4[0], latticeY + (int) c4[1], latticeX + (int) c2[0], latticeY + (int) c2[1]);
         gm.drawLine(latticeX + (int) c4[0], latticeY + (int) c4[1], latticeX + (int) c3[0], latticeY + (int) c3[1]);
      }
    }
  }

  // outline the first drawn points that are not hidden
  void outlineCopies(int count) {
    // The ring radius scales with the larger cell side and with zoom, at three tenths of the dot
    // radius used in redrawOverlay.
    float radius = 3 * (Math.max(cellWidth, cellHeight) * zoom / 150);
    for (int i = 0; i < count; i++) {
      // JF2.excludedPoints is indexed by copy position, so it must hold at least count entries.
      if (!JF2.excludedPoints[i]) {
        int p1 = (int) (xO + copies[i][0] * zoom);
        int q1 = (int) (yO + copies[i][1] * zoom);
        if ((p1 >= 0) && (q1 >= 0) && (p1 <= panelWidth) && (q1 <= panelHeight)) {
          overlayGraphics.setColor(Color.white);
          drawCircle(overlayGraphics, p1, q1, radius);
        }
      }
    }
    // Drawing touches only overlayImage; requestRedraw on JF2.RIGHT is what brings the change to
    // the screen.
    JF2.RIGHT.requestRedraw();
  }


void redrawOverlay(boolean force) {
    panelWidth = JF2.RIGHT.getSize().width;
    panelHeight = JF2.RIGHT.getSize().height;
    // A new overlay is created on every call, so a resized JF2.RIGHT gets an image of matching
    // size.
    overlayImage = createImage(panelWidth, panelHeight);
    overlayGraphics = overlayImage.getGraphics();
    overlayGraphics.setColor(backgroundColor);
    overlayGraphics.fillRect(0, 0, panelWidth, panelHeight);
    // With cellWidth 4.5 and zoom 40, the radius is 10 * 4.5 * 40 / 150 = 12 pixels.
    float radius = 10 * (Math.max(cellWidth, cellHeight) * zoom / 150);
    // Equals copyCount as left by regenerateCopies, which sets grid and nT.
    int  drawnCount= pointCount * grid * grid * nT;
    for (int i = 0; i < drawnCount; i++) {
      // Copies are in lattice units centred on the middle cell; scaling by zoom about xO, yO
      // places them on the overlay, and any that fall off the panel are skipped.
      int p1 = (int) (xO + copies[i][0] * zoom);
      int q1 = (int) (yO + copies[i][1] * zoom);
      if ((p1 >= 0) && (q1 >= 0) && (p1 <= panelWidth) && (q1 <= panelHeight)) {
        // The third column holds the index of the defining point, so every copy of a point takes
        // that point's colour.
        overlayGraphics.setColor(pointColors[(int) copies[i][2]]);
        drawFilledCircle(overlayGraphics, p1, q1,radius);
        }
      }
    // The lattice is drawn after the dots so its lines stay visible on top.
    if (showLattice) {
      drawLattice(overlayGraphics);
      }
    JF2.RIGHT.requestRedraw();
   }

// CALCULATE IMAGE POINTS
  void regenerateCopies(boolean force) {
    JF2.pointsCounted = false;
    xO = JF2.RIGHT.getSize().width / 2;
    yO = JF2.RIGHT.getSize().height / 2;
    // centreOffset is half the cell's width and height after the parallelogram map, with no skew
    // term in x. Subtracting it moves the central cell so that it sits around xO, yO.
    centreOffset[0] = cellWidth / 2;
    centreOffset[1] = cellHeight * ((float) Math.sin(angle * degreesToRadians)) / 2;
    copyCount = 0;
    // Five by five cells are tried first. For example, 10 points with 8 transforms need exactly
    // 2000 rows and keep range 2, while 11 points would need 2200 and so drop to 9 cells, or 792
    // rows.
    range = 2;
    // fewer neighbouring cells when the copies would not fit
    if (pointCount * nT * 5 * 5 > 2000) range = 1;
    grid = 2 * range + 1;
    // Past about 18 points with 12 transforms even 3 x 3 cells exceed the 2000 slots, so make room.
    if (pointCount * nT * grid * grid > copies.length) copies = new float[pointCount * nT * grid * grid][3];
    // The loops run over cell column j, cell row, defining point i and transform k, so the nT
    // images of one point in one cell are stored consecutively.
    for (int j = -range; j <= range; j++) {
      for (int row = -range; row <= range; row++) {
        for (int i = 0; i < pointCount; i++) {
          for (int k = 0; k < nT; k++) {
            // The translation row transforms[k][2] is added before the matrix rows are applied, so
            // the entry -x+1/2 first gives -(x + 1/2).
            float mu[] = {
            points[i][0] + transforms[k][2][0], points[i][1] + transforms[k][2][1]
            };
            float xy[] = new float[2];
            for (int l = 0; l < 2; l++) for (int m = 0; m < 2; m++) xy[l] += transforms[k][l][m] * mu[m];
            // One step of wrapping brings each coordinate back into the unit cell, with a 0.001
            // tolerance so values on an edge stay put. For x = 0.3 under -x+1/2, the value -0.8
            // becomes 0.2.
            for (int l = 0; l < 2; l++) if (xy[l] < -0.001) xy[l]++;
            for (int l = 0; l < 2; l++) if (xy[l] > 1.001) xy[l]--;
            // Shifting by the cell indices moves the image into cell (j, row), in lattice units
            // from -range to range + 1.
            xy[0] += j; xy[1] += row;
            // In the outer ring of cells, coordinates that crept past the block's edge are moved
            // by grid cells to the opposite side, which keeps every copy inside the drawn block.
            if ((Math.abs(j) == range) || (Math.abs(row) == range))
            {for(int l = 0; l < 2; l++) if (xy[l] < -range) xy[l] += grid;
            for(int l = 0; l < 2; l++) if (xy[l] > range+1) xy[l] -= grid;
            }
            float temp[] = toParallelogram(xy);
            for (int l = 0; l < 2; l++) copies[copyCount][l]=temp[l] - centreOffset[l];
            // Store the point index, not a colour, so redrawOverlay can look up pointColors.
            copies[copyCount][2] = i;  // color
            copyCount++;
          }
        }
      }
    }
    redrawOverlay(force);
 }
 
 // WALLPAPER GROUP NOTATION
 void loadWallpaperGroup() {
   // transforms is reallocated so that rows left over from a group with more transforms start
   // again from zero.
   transforms = new float[12][3][2];
   // Each spec is a header of cell width, cell height, angle in degrees and transform count,
   // followed by one '#'-terminated entry per transform giving the new x and y. specs[3], for
   // example, gives a 4.5 by 3 rectangular cell with the transforms x y and -x y+1/2.
   specs[0] = "4 3 80 1#x y#";
   specs[1] = "4 3 80 2#x y#-x -y#";
   specs[2] = "4.5 3 90 2#x y#-x y#";
   specs[3] = "4.5 3 90 2#x y#-x y+1/2#";
   specs[4] = "4.5 3 90 4#x y#x+1/2 y+1/2#-x y#-x+1/2 y+1/2#";
   specs[5] = "4.5 3 90 4#x y#-x -y#-x y#x -y#";
   specs[6] = "4.5 3 90 4#x y#-x -y#-x+1/2 y#x+1/2 -y#";
   specs[7] = "4.5 3 90 4#x y#-x -y#-x+1/2 y+1/2#x+1/2 -y+1/2#";
   specs[8] = "4.5 3 90 8#x y#-x -y#-x y#x -y#x+1/2 y+1/2#-x+1/2 -y+1/2#-x+1/2 y+1/2#x+1/2 -y+1/2#";
   specs[9] = "4 4 90 4#x y#-x -y#-y x#y -x#";
   specs[10] = "4 4 90 8#x y#-x -y#-y x#y -x#-x y#x -y#y x#-y -x#";
   specs[11] = "4 4 90 8#x y#-x -y#-y x#y -x#-x+1/2 y+1/2#x+1/2 -y+1/2#y+1/2 x+1/2#-y+1/2 -x+1/2#";
   specs[12] = "4 4 60 3#x y#-y x-y#-x+y -x#";
   specs[13] = "4 4 60 6#x y#-y x-y#-x+y -x#-y -x#-x+y y#x x-y#";
   specs[14] = "4 4 60 6#x y#-y x-y#-x+y -x#y x#x-y -y#-x -x+y#";
   specs[15] = "4 4 60 6#x y#-y x-y#-x+y -x#-x -y#y -x+y#x-y x#";
   specs[16] = "4 4 60 12#x y#-y x-y#-x+y -x#-x -y#y -x+y#x-y x#-y -x#-x+y y#x x-y#y x#x-y -y#-x -x+y#";
   String groupLabels[] = {
     ".p1.", ".p2.", ".pm.", ".pg.", ".cm.", ".p2mm.", ".p2mg.", ".p2gg.", ".c2mm.", ".p4.", ".p4mm.", ".p4gm.", ".p3.", ".p3m1.", ".p31m.", ".p6.", ".p6mm."
   };
   // The label is wrapped in dots so that "p2" matches only ".p2." and not ".p2mm.". If no label
   // matches, groupIndex keeps its previous value.
   String label = "." + JF2.symmetryGroup.getSelectedCheckbox().getLabel() + ".";
    
   for (int i = 0; i < 17; i++) if (groupLabels[i].indexOf(label) != -1) groupIndex = i;
   
String spec = specs[groupIndex];
   // The header is everything before the first '#'; spec keeps the rest so each pass of the
   // transform loop can cut off one entry.
   int pos = spec.indexOf('#');
   String header = spec.substring(0, pos);
   spec = spec.substring(pos + 1);
   StringTokenizer tokens = new StringTokenizer(header);
   cellWidth = (float) Double.valueOf(tokens.nextToken()).doubleValue();
   cellHeight = (float) Double.valueOf(tokens.nextToken()).doubleValue();
   angle = (float) Double.valueOf(tokens.nextToken()).doubleValue();
   nT = (int) Double.valueOf(tokens.nextToken()).doubleValue();
   // The sliders receive truncated header values, so 4.5 shows as 4 while cellWidth keeps 4.5.
   JF2.cellWidthBar.setValue((int) cellWidth);
   JF2.cellHeightBar.setValue((int) cellHeight);
   JF2.cellAngleBar.setValue((int) angle);
   
      // Each entry must hold two whitespace-separated tokens, the new x and the new y; with fewer
      // tokens nextToken throws.
      for (int i = 0; i < nT; i++) {
      pos = spec.indexOf('#');
      String operation = spec.substring(0, pos);
      spec = spec.substring(pos + 1);
      StringTokenizer terms = new StringTokenizer(operation);
      String coordinates[] = new String[2];
      coordinates[0] = terms.nextToken();
      coordinates[1] = terms.nextToken();
      parseTransform(i, coordinates);
      }
  }
 
  /**
   * Splits at the first '/' and divides the two parts as numbers, so "+1/2" gives 0.5. Input
   * without '/' makes substring throw, and a part that is not a number makes Double.valueOf throw
   * NumberFormatException.
   */
  float parseFraction(String s) {
    String numerator = s.substring(0, s.indexOf("/"));
    String denominator = s.substring(s.indexOf("/") + 1);
    return (float) Double.valueOf(numerator).doubleValue() / (float) Double.valueOf(denominator).doubleValue();
  }
 
  /**
   * Row j of at holds the coefficients of x and y in output coordinate j, read only as signs: -x
   * gives -1, any other x gives 1, and absence gives 0, and the same holds for y. For example,
   * "x-y" gives 1 and -1. Row 2 holds the constant offset of each output.
   */
  void parseTransform(int i, String s[]) {
    float at[][] = new float[3][2];
    for (int j = 0; j < 2; j++) {
       if (s[j].indexOf("-x") != -1) at[j][0] = -1;
       else if (s[j].indexOf("x") != -1) at[j][0] = 1;
       
       if (s[j].indexOf("-y") != -1) at[j][1] = -1;
       
        else if (s[j].indexOf("y") != -1) at[j][1] = 1;
        
        at[2][j] = 0;
      if (s[j].indexOf("/") != -1) {
         int k = s[j].indexOf("/");
         // Takes two characters on each side of the slash, so there must be at least two
         // characters before it and one digit after it, as in every spec. For y+1/2 the slash is
         // at 3 and the piece is "+1/2".
         String fraction = s[j].substring(k - 2, k + 2);
         fraction.replace('x', ' ');
         fraction.replace('y', ' ');
         at[2][j] = parseFraction(fraction);
      }
    }
    // Copying into transforms[i] makes row 2 the translation that regenerateCopies adds before the
    // matrix.
    for (int j = 0; j < 3; j++) {
      for (int k = 0; k < 2; k++) transforms[i][j][k] = at[j][k];
    }
  }
 
  /**
   * Scales each stored point back to canvas pixels and returns the index of the closest one within
   * 11 pixels of (i, j), or -1 if none is that close. On a tie the lower index wins, because only
   * a strictly smaller distance replaces the current best.
   */
  int findNearestPoint(int i, int j) {
    double nearestDistance = 1000;
    double x1 = 0;
    double y1 = 0;
    int nearest = -1;
    int maxDistance = 11;
    
    for (int k = 0; k < pointCount; k++) {
      double dx = Math.abs(points[k][0] * canvasWidth - i);
      double dy = Math.abs(points[k][1] * canvasHeight - j);
      double distance = Math.sqrt(dx * dx + dy * dy);
      
      if ((distance < nearestDistance) && (distance < maxDistance)) {
        nearestDistance = distance;
        nearest = k;
      }
    }
    return nearest;
  }

float square(double a) {
    return (float) (a * a);
  }

  /**
   * Needs paint to have run first, since bufferGraphics is created there; the white fill is
   * covered by the grid once the repaint reaches update.
   */
  public void clear() {
    points = new float[100][2];
    pointCount = 0;
    copies = new float[2000][3];
    copyCount = 0;
    bufferGraphics.setColor(Color.white);
    bufferGraphics.fillRect(0, 0, canvasWidth, canvasHeight);
    repaint();
  }
  
 public boolean handleEvent(Event event) {
    int i = -1;
      // A double click removes the nearest point by shifting the later points and colours down one
      // place, then rebuilds the copies with force set.
      if ((event.id == Event.MOUSE_DOWN) && (event.clickCount == 2)) {
			   i = findNearestPoint(event.x, event.y);
      if (i > -1) {
          for (int k = i; k < pointCount - 1; k++) {
          points[k][0] = points[k + 1][0];
          points[k][1] = points[k + 1][1];
          pointColors[k] = pointColors[k + 1];
        }
      pointCount--;
      selectedIndex = -1;
        repaint();
        regenerateCopies(true);
        return true;
        }
     }
      // A mouse press on a point moves it; otherwise a new point takes
      // the pen colour, up to the 100 slots of points and pointColors.
      if (event.id == Event.MOUSE_DOWN) {
      selectedIndex = findNearestPoint(event.x, event.y);
        // When 100 points already exist and none is near the press, selectedIndex stays -1, so the
        // drags that follow do nothing.
        if (selectedIndex > -1) {
          // Coordinates are stored divided by the canvas size.
          points[selectedIndex][0] = event.x / (float) canvasWidth;
          points[selectedIndex][1] = event.y / (float) canvasHeight;
        }
	  else
        if (pointCount < 100) {
		pointCount++;
		selectedIndex = pointCount - 1;
		pointColors[pointCount - 1] = penColor;
		points[selectedIndex][0] = event.x / (float) canvasWidth;
		points[selectedIndex][1] = event.y / (float) canvasHeight;
		}

        repaint();
        regenerateCopies(false);
        return true;
      }
      // Clamping a drag keeps the normalised coordinates within 0..1.
      if (event.id == Event.MOUSE_DRAG){
      // A drag to x = 170 on the 150 pixel canvas is stored as 1.0.
      if (event.x < 0) event.x = 0;
      if (event.y < 0) event.y = 0;
      if (event.x > canvasWidth) event.x = canvasWidth;
      if (event.y > canvasHeight) event.y = canvasHeight;
      // nothing is selected to drag
      if (selectedIndex < 0) return true;
        points[selectedIndex][0] = event.x / (float) canvasWidth;
        points[selectedIndex][1] = event.y / (float) canvasHeight;
        repaint();
        regenerateCopies(false);
        return true;
         }
      // Any other event returns false and is left unhandled here.
      return false;
      }
	
 
    public void paint(Graphics g) {
    panelWidth = JF2.RIGHT.getSize().width;
    panelHeight = JF2.RIGHT.getSize().height;
	
    // The first paint creates the buffer, grid and overlay images and shows only the grid; every
    // later paint goes through update, which also draws the points.
    if (bufferImage == null) {
      bufferImage = createImage(canvasWidth, canvasHeight);
      bufferGraphics = bufferImage.getGraphics();
      drawGrid();
      g.drawImage(gridImage, 0, 0, this);

      overlayImage = createImage(panelWidth, panelHeight);
      overlayGraphics = overlayImage.getGraphics();
      }  
    else {
      update(g);
    }
   }
  
    public void update(Graphics g) {
    // Redrawing the grid first erases the previous frame. Each point is then drawn as a radius-10
    // dot with its 1-based number, so a point at (0.5, 0.5) is centred at (75, 75) with its label
    // at (72, 79). The finished buffer is copied to the screen with a single drawImage.
    bufferGraphics.drawImage(gridImage, 0, 0, this);

    for (int i = 0; i < pointCount; i++) {
      bufferGraphics.setColor(pointColors[i]);
      int x = (int)(points[i][0] * canvasWidth);
      int y = (int)(points[i][1] * canvasHeight);
      drawFilledCircle(bufferGraphics, x, y,10);
      bufferGraphics.setColor(Color.black);
      bufferGraphics.drawString(Integer.toString(i + 1), x - 3, y + 4);
     }
	  g.drawImage(bufferImage, 0, 0, this);
   } 
  }
