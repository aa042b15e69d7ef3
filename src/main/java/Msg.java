/*
 * Shows a message in its own window, with one label per newline-separated line and an OK button,
 * offset 30 pixels right of and below the parent. The constructor builds and shows the window, so
 * callers just create it. handleEvent closes it on OK or on window close.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.util.StringTokenizer;

class Msg extends Frame {

	// Constants
	private static final int OFFSET = 30; 
	private static final int EXTRA_WIDTH = 30; 
	private static final int EXTRA_HEIGHT = 0; 
	private static final int MIN_WIDTH = 250; 
	private static final int MIN_HEIGHT = 70; 
	private static final Font DEF_FONT = new Font("TimesRoman", Font.BOLD, 12);

	// Instance Variables 	
	private int width = MIN_WIDTH; 
	private int height = MIN_HEIGHT; 
	private int tokens;
	private Button b; 
	private Panel cpane; 
	private Point p;
	private FontMetrics fm;
	private StringTokenizer st;

	// Constructor
	public Msg(Component parent, String title, String message) {
	
		super(title); 
		setLayout(new BorderLayout()); 
		// The parent must be showing on screen, or getLocationOnScreen throws.
		p = parent.getLocationOnScreen(); 
		setLocation(p.x+OFFSET,p.y+OFFSET); 
		// StringTokenizer merges consecutive newlines, so blank lines are dropped, and "a\n\nb"
		// gives two rows.
		st = new StringTokenizer(message,"\n",false);
		tokens = st.countTokens();
		cpane = new Panel();
		cpane.setLayout(new GridLayout(tokens,1));
		b = new Button(" OK ");
		b.setFont(DEF_FONT);
		fm = getFontMetrics(DEF_FONT); 
		// height becomes the font's line height, replacing MIN_HEIGHT.
		height = fm.getHeight();
		
		String token; 
		while (st.hasMoreTokens()) { 
			token = st.nextToken(); 
			Component c = new Label(token); 
			c.setBackground(Color.white); 
			// Width tracks the widest line but never drops below MIN_WIDTH.
			width = Math.max(fm.stringWidth(token),width); 
			c.setFont(DEF_FONT); 
			cpane.add(c); 
      }
      
		cpane.resize(width+EXTRA_WIDTH, (height*tokens)+EXTRA_HEIGHT); 
		add(cpane, BorderLayout.CENTER); 
		add(b, BorderLayout.SOUTH); 
		pack();
		show(); 
      }



	// Close Window
	public boolean handleEvent(Event evt){
		// The OK button is the only component here that raises action events.
		if ((evt.id == Event.ACTION_EVENT) || (evt.id == Event.WINDOW_DESTROY)) {
			hide();
			dispose();
			return true;
		} else {
			return super.handleEvent(evt);
		}
	}
}
