/*
 * Builds a small AWT window with a size field in kilobytes, Split, Join and Quit buttons and a
 * status label, and handles them through the 1.0 event model. Split asks for a file, parses the
 * size field and runs a Split for that path. Join asks for a part file and runs a Join on it. Both
 * report progress through the shared status label and report errors in Msg windows. Quit or
 * closing the window ends the JVM.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextField;

public class JavaSplit extends Frame {

 	TextField siz;
 	Button spl,joi,quit;
 	Frame f,df;
 	FileDialog fd;
 	Label info,lbl1;
 	Point cp;

 	public JavaSplit() {

  		super("JavaSplit");

  		Color c1 = new Color (187); // Label
  		Color c2 = Color.white; // Foreground
  		Color c3 = new Color(204); // Background

  		siz=new TextField("1400");
  		// Without input methods the frame keeps the 1.0 WINDOW_DESTROY event once the field has the focus.
  		siz.enableInputMethods(false);
  		spl=new Button("Split");
  		joi=new Button("Join");
  		info=new Label(" ");
  		lbl1=new Label("Split to size in kbytes");
  		quit=new Button("Quit");
  		
  		lbl1.setBackground(c1);
  		spl.setBackground(c3);
  		joi.setBackground(c3);
  		info.setBackground(c1);
  		quit.setBackground(c3);

  		lbl1.setForeground(c2);
  		spl.setForeground(c2);
  		joi.setForeground(c2);
  		info.setForeground(c2);
  		quit.setForeground(c2);

  		lbl1.setFont(new Font("TimesRoman", Font.BOLD, 12));
  		spl.setFont(new Font("TimesRoman", Font.BOLD, 12));
  		joi.setFont(new Font("TimesRoman", Font.BOLD, 12));
  		info.setFont(new Font("TimesRoman", Font.BOLD, 12));
  		quit.setFont(new Font("TimesRoman", Font.BOLD, 12));
  				
  		// One grid row per component, in the order they are added below: caption, size field, the
  		// three buttons, then the status label.
  		setLayout(new GridLayout(6,1));
		    add(lbl1);
  		add(siz);
  		add(spl);
  		add(joi);
  		add(quit);
  		add(info);

  		resize(400, 200);
  		show();
 	}

 	// main
 	public static void main(String[] args) {
  		// The constructor already shows the window, and the AWT event thread keeps the program
  		// alive after main returns.
  		new JavaSplit();
 	}

 	/**
 	 * Returning true marks a button event as consumed, and false lets events from any other target
 	 * pass on.
 	 */
 	public boolean action(Event event, Object arg) {
  		Thread worker = null;
  		int val;
  		String file;

  		if (event.target == spl) {
   			// A throwaway Frame placed at this window's screen position owns the modal file
   			// dialog, so the dialog opens near the main window; it is disposed once the dialog
   			// returns.
   			df=new Frame();
   			cp=this.getLocationOnScreen();
   			df.setLocation(cp.x,cp.y);
   			fd = new FileDialog(df,"Open", FileDialog.LOAD);
   			fd.show();
   			df.dispose();

   			// getFile gives null when the dialog is cancelled, and then nothing is done.
   			if ( (file=fd.getFile()) != null ) {
    				try {
     					// Input that is not a number is reported and the split is skipped. A
     					// negative number is allowed here because Split takes its absolute value.
     					val=Integer.parseInt(siz.getText());
    				}catch(Exception e){
     					new Msg(this,"ERROR","Not a valid number, "+siz.getText());
     					return true;
    				}
    				this.setCursor(WAIT_CURSOR);
    				worker=new Split(fd.getDirectory()+file,val,info,this);
    				// run is called directly, not start, so the split runs to the end on this
    				// event thread, and the wait cursor is reset only after it finishes.
    				worker.run();
    				this.setCursor(DEFAULT_CURSOR);
    				worker=null;
   			}
   			return true;
  		}

  		if (event.target == joi) {
   			df=new Frame();
   			cp=this.getLocationOnScreen();
   			df.setLocation(cp.x,cp.y);
   			fd = new FileDialog(df,"Open", FileDialog.LOAD);
   			fd.show();
   			df.dispose();

   			if ( (file=fd.getFile()) != null ) {
    				this.setCursor(WAIT_CURSOR);
    				// Join works out the joined file's name from this full part path.
    				worker=new Join(fd.getDirectory()+file, info,this);
    				worker.run();
    				this.setCursor(DEFAULT_CURSOR);
    				worker=null;
   			}
   			return true;
  		}

  		if (event.target == quit) {
   			this.hide();
   			this.dispose();
   			System.exit(0);
   			return true;
  		}

  		return false;
 	}

 	public boolean handleEvent(Event evt){
  		if (evt.id == Event.WINDOW_DESTROY) {
   			hide();
   			dispose();
   			System.exit(0);
   			return true;
  		} else return super.handleEvent(evt);
 	}

 	private void setMessage(String msg){
  		info.setText(msg);
 	}
}
