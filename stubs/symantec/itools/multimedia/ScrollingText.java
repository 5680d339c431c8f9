// Stand-in for the Symantec Visual Cafe itools multimedia library, which cannot be had.
// Only what the About dialog uses is here, written from its calls alone.
package symantec.itools.multimedia;

import java.awt.Canvas;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.beans.PropertyVetoException;

/**
 * Scrolls a list of messages from right to left, one after the other, cycling.
 * It scrolls only while it is displayable. The setters never veto.
 */
public class ScrollingText extends Canvas {
  int scrollInterval= 100;
  int scrollUnit= 1;
  String[] messages= { ""};
  int index= 0;
  int x= 0;
  javax.swing.Timer timer= new javax.swing.Timer(scrollInterval, e -> tick());

  public ScrollingText() {
  }

  public void setScrollInterval(int ms) throws PropertyVetoException {
    scrollInterval= Math.max(1, ms);
    timer.setDelay(scrollInterval);
  }

  public void setScrollUnit(int pixels) throws PropertyVetoException {
    scrollUnit= pixels;
  }

  public void setMessageList(String[] msgs) throws PropertyVetoException {
    messages= msgs!= null && msgs.length> 0 ? msgs.clone() : new String[] { ""};
    index= 0;
    x= getWidth();
    repaint();
  }

  String current() {
    String[] list= messages;
    String m= list[ index% list.length];
    return m!= null ? m : "";
  }

  void tick() {
    FontMetrics fm= getFont()!= null ? getFontMetrics(getFont()) : null;
    String m= current();
    int width= fm!= null ? fm.stringWidth(m) : 0;
    x-= scrollUnit;
    // When the message has passed fully, the next one enters from the right edge.
    if (x+ width< 0) {
      index= (index+ 1)% messages.length;
      x= getWidth();
    }
    repaint();
  }

  public void addNotify() {
    super.addNotify();
    x= getWidth();
    timer.start();
  }

  public void removeNotify() {
    timer.stop();
    super.removeNotify();
  }

  public void paint(Graphics g) {
    String m= current();
    FontMetrics fm= g.getFontMetrics();
    int y= (getHeight()+ fm.getAscent()- fm.getDescent())/ 2;
    g.drawString(m, x, y);
  }
}
