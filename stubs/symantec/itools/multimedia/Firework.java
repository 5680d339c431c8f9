// Stand-in for the Symantec Visual Cafe itools multimedia library, which cannot be had.
// Only what the About dialog uses is here, written from its calls alone.
package symantec.itools.multimedia;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

/**
 * A small animated firework: sparks fly out from a point and fade, then a new burst starts.
 * It animates only while it is displayable.
 */
public class Firework extends Canvas {
  static final int SPARKS= 8;
  static final int STEPS= 12;
  static final Color[] COLORS= { Color.red, Color.yellow, Color.blue, Color.magenta, Color.green};
  int step= 0;
  int burst= 0;
  javax.swing.Timer timer= new javax.swing.Timer(100, e -> tick());

  public Firework() {
  }

  void tick() {
    step++;
    if (step> STEPS) {
      step= 0;
      burst= (burst+ 1)% COLORS.length;
    }
    repaint();
  }

  public void addNotify() {
    super.addNotify();
    timer.start();
  }

  public void removeNotify() {
    timer.stop();
    super.removeNotify();
  }

  public void paint(Graphics g) {
    int w= getWidth();
    int h= getHeight();
    int cx= w/ 2;
    int cy= h/ 3;
    // Sparks move out to half the smaller side and fade towards the background.
    int radius= Math.min(w, h)/ 2* step/ STEPS;
    Color c= COLORS[ burst];
    Color bg= getBackground()!= null ? getBackground() : Color.lightGray;
    float f= (float) step/ STEPS;
    g.setColor(new Color(
      (int) (c.getRed()+ (bg.getRed()- c.getRed())* f),
      (int) (c.getGreen()+ (bg.getGreen()- c.getGreen())* f),
      (int) (c.getBlue()+ (bg.getBlue()- c.getBlue())* f)));
    for (int i= 0; i< SPARKS; i++) {
      double a= 2* Math.PI* i/ SPARKS;
      int x= cx+ (int) Math.round(radius* Math.cos(a));
      int y= cy+ (int) Math.round(radius* Math.sin(a));
      g.fillRect(x- 1, y- 1, 2, 2);
    }
  }
}
