/*
 * Tests the JavaSplit window by dispatching action events to its buttons on the event thread while
 * a helper thread answers the file dialog. Each test then checks the part files in a temporary
 * folder, the info label and the text of every showing Msg window. Split is also run directly on
 * its own thread, with a time limit, for sizes the text field cannot give it. Quit and window
 * closing are checked in a child JVM started through main, and the test reads that JVM's exit
 * status.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the program as JavaSplit joins it: its buttons, the file dialog it opens and the Msg
 * windows it shows. Needs an X display.
 */
public class JavaSplitTest {

	/**
	 * Each test gets a new empty directory, so parts() sees only files that test made.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	JavaSplit w;

	@Before public void start() {
		w = new JavaSplit();
	}

	@After public void close() {
		// This also disposes Msg windows left open, so the next test's msgs() starts empty.
		for (Frame f : Frame.getFrames()) f.dispose();
	}

	// A file of n random bytes in the temporary folder.
	File file(String name, int n) throws Exception {
		byte[] b = new byte[n];
		// Seeding with n makes the bytes depend only on the length.
		new Random(n).nextBytes(b);
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), b);
		return f;
	}

	// Presses b as a click does; when the file dialog shows, picks f, or cancels for null.
	void press(Button b, File f) throws Exception {
		// The picker polls up to 200 times at 50 ms, about ten seconds, for a showing FileDialog.
		// It sets the directory and name before hiding the dialog, so the program reads that file.
		// Hiding the dialog untouched stands for cancel.
		Thread picker = new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (Window x : Window.getWindows()) {
					if (x instanceof FileDialog && x.isShowing()) {
						FileDialog fd = (FileDialog) x;
						if (f != null) {
							fd.setDirectory(f.getParent() + File.separator);
							fd.setFile(f.getName());
						}
						fd.setVisible(false);
						return;
					}
				}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		});
		picker.start();
		// A modal FileDialog blocks inside the button handler, and invokeAndWait waits for that
		// handler, so the picker must already be running on another thread.
		EventQueue.invokeAndWait(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
		// If no dialog appears, this join waits out the picker's full polling time.
		picker.join();
	}

	// The showing message windows, each as "title: line|line|".
	static List<String> msgs() {
		List<String> l = new ArrayList<>();
		for (Frame f : Frame.getFrames()) {
			if (f instanceof Msg && f.isShowing()) {
				String s = f.getTitle() + ": ";
				// Each Msg is read as a first component that holds one Label per line; for example
				// "one\ntwo" under INFO gives "INFO: one|two|".
				for (Component c : ((Container) f.getComponent(0)).getComponents()) s += ((Label) c).getText() + "|";
				l.add(s);
			}
		}
		return l;
	}

	// Runs Split at size kbytes on its own thread, so that a split that never ends fails here.
	void split(File f, int size) throws Exception {
		// The split gets the window's info label and the window itself, as the window's own split
		// does.
		Split s = new Split(f.getPath(), size, w.info, w);
		s.setDaemon(true);
		s.start();
		// join returns after ten seconds at most. The daemon flag keeps a split that is still
		// running from holding the JVM open.
		s.join(10000);
		assertFalse("split still running", s.isAlive());
	}

	String[] parts() {
		// Parts are names ending in a dot and digits, such as data.bin.0.
		return tmp.getRoot().list((d, n) -> n.matches(".*\\.\\d+"));
	}

	@Test public void startShowsSixRows() {
		assertTrue(w.isShowing());
		assertEquals(6, ((GridLayout) w.getLayout()).getRows());
		Component[] c = w.getComponents();
		assertEquals("Split to size in kbytes", ((Label) c[0]).getText());
		assertEquals("1400", ((TextField) c[1]).getText());
		assertEquals("Split", ((Button) c[2]).getLabel());
		assertEquals("Join", ((Button) c[3]).getLabel());
		assertEquals("Quit", ((Button) c[4]).getLabel());
		assertSame(w.info, c[5]);
	}

	@Test public void splitCutsPartsOfSizeKbytes() throws Exception {
		File f = file("data.bin", 2600);
		w.siz.setText("1");
		press(w.spl, f);
		// A size of 1 means 1024 bytes, so 2600 bytes give 1024 + 1024 + 552, three parts.
		assertEquals(1024, new File(f + ".0").length());
		assertEquals(1024, new File(f + ".1").length());
		assertEquals(552, new File(f + ".2").length());
		assertEquals(3, parts().length);
		assertEquals("100 %, 2600 bytes, 3 files.", w.info.getText());
		assertEquals(List.of("DONE: Done... splitted to 3 files.|Total 2600 bytes|"), msgs());
	}

	@Test public void splitRefusesASizeThatIsNotANumberOrZero() throws Exception {
		File f = file("data.bin", 2600);
		w.siz.setText("1k");
		press(w.spl, f);
		// "1k" is refused before any split happens, and a size of 0 can only be tested by calling
		// Split directly.
		split(f, 0);
		assertEquals(List.of("ERROR: Not a valid number, 1k|", "ERROR: Not a valid size, 0 Kbytes|"), msgs());
		assertEquals(0, parts().length);
	}

	@Test public void splitLeavesAFileNoLargerThanOnePart() throws Exception {
		w.siz.setText("1");
		// A 1024-byte file is exactly one part, and a 1000-byte file is less than one, so neither
		// is split.
		press(w.spl, file("one.bin", 1024));
		press(w.spl, file("less.bin", 1000));
		// 4000000 Kbytes is more bytes than an int holds.
		split(file("data.bin", 2600), 4000000);
		assertEquals(List.of("INFO: Splitting unnecessary.|File is 1 Kbytes long|",
			"INFO: Splitting unnecessary.|File is less than|1 Kbytes long|",
			"INFO: Splitting unnecessary.|File is less than|4000000 Kbytes long|"), msgs());
		assertEquals(0, parts().length);
	}

	@Test public void cancelledDialogDoesNothing() throws Exception {
		file("data.bin", 2600);
		w.siz.setText("1");
		press(w.spl, null);
		press(w.joi, null);
		assertEquals(List.of(), msgs());
		assertEquals(0, parts().length);
		assertEquals(" ", w.info.getText());
	}

	@Test public void joinRebuildsTheFileFromAnyPart() throws Exception {
		File f = file("data.bin", 2600);
		byte[] original = Files.readAllBytes(f.toPath());
		w.siz.setText("1");
		press(w.spl, f);
		// The source is deleted so that join has to write it again.
		f.delete();
		// Picking the middle part checks that join finds all three parts from any one of them.
		press(w.joi, new File(f + ".1"));
		assertArrayEquals(original, Files.readAllBytes(f.toPath()));
		assertTrue(msgs().contains("Done: Done... joined 3 files.|Total 2600 bytes|"));
	}

	@Test public void joinRefusesANameWithoutNumber() throws Exception {
		press(w.joi, file("data.bin", 10));
		assertEquals(List.of("ERROR: Not a valid JavaSplit file.|"), msgs());
	}

	@Test public void joinLeavesAnExistingTarget() throws Exception {
		File f = file("data.bin", 2600);
		w.siz.setText("1");
		press(w.spl, f);
		// The target is replaced with 10 bytes, and the join must leave that length as it is.
		file("data.bin", 10);
		press(w.joi, new File(f + ".0"));
		assertTrue(msgs().contains("Warning: The target file already exists.|Please move the file " + f + "|To another directory.|"));
		assertEquals(10, f.length());
	}

	@Test public void messageShowsOneLabelALineAndCloses() throws Exception {
		Msg m = new Msg(w, "INFO", "one\ntwo");
		assertEquals(List.of("INFO: one|two|"), msgs());
		Button ok = (Button) m.getComponent(1);
		EventQueue.invokeAndWait(() -> ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, " OK ")));
		assertFalse(m.isDisplayable());
		Msg n = new Msg(w, "INFO", "three");
		// Dispatching WINDOW_CLOSING directly must dispose the window just as the OK button does.
		EventQueue.invokeAndWait(() -> n.dispatchEvent(new WindowEvent(n, WindowEvent.WINDOW_CLOSING)));
		assertFalse(n.isDisplayable());
	}

	// Runs the program in a child JVM that does what is asked, and returns its exit status.
	static int child(String what) throws Exception {
		// The child uses the same java binary and class path, so it runs the main method below.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
			System.getProperty("java.class.path"), "JavaSplitTest", what).inheritIO().start();
		// A return of -1 marks a child that had not ended after 30 seconds.
		if (!p.waitFor(30, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			return -1;
		}
		return p.exitValue();
	}

	// The child: presses Quit, or closes the window once the size field has the focus.
	public static void main(String[] args) throws Exception {
		JavaSplit w = new JavaSplit();
		EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
		if (args[0].equals("quit")) {
			// The event is posted to the system queue, so the window handles it on the event
			// thread after main has returned.
			q.postEvent(new ActionEvent(w.quit, ActionEvent.ACTION_PERFORMED, "Quit"));
			return;
		}
		w.siz.requestFocus();
		// The loop waits up to about five seconds for focus, so the close is tested while the text
		// field owns the focus.
		for (int i = 0; i < 100 && !w.siz.isFocusOwner(); i++) Thread.sleep(50);
		q.postEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
	}

	@Test public void quitEndsTheProgram() throws Exception {
		assertEquals(0, child("quit"));
	}

	@Test public void closingTheWindowEndsTheProgram() throws Exception {
		assertEquals(0, child("close"));
	}
}
