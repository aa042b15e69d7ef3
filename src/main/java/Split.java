/*
 * Cuts a file into parts named file.0, file.1 and onward beside it, each as long as the requested
 * size except the last. The constructor turns kilobytes into bytes. splitfile checks the file and
 * does nothing when it is not longer than one part. Otherwise it writes part after part, filling
 * each with reads sized from free heap memory. Progress and the final totals go to the label and a
 * Msg window.
 */
import java.awt.Frame;
import java.awt.Label;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

class Split extends Thread {

	private String path="";
	private long size=0;
	private Label info;
	private Frame parent;
	
	public Split(String fn, int bytes, Label lbl, Frame pf) {
		path=fn;
		// Casting to long before multiplying avoids int overflow, for example 1400 gives 1,433,600
		// bytes and -5 gives 5120.
		size=Math.abs((long)bytes)*1024;
		info=lbl;
		parent=pf;
	}
	
	private void setMessage(String msg){
		info.setText(msg);
	}
	
	public void run(){
		try {
			splitfile(path,size);
		}catch(Exception ioe) {
			new Msg(parent,"ERROR",ioe.toString());
         return;
		}
	}

	void splitfile(String file, long cbytes) {

		FileInputStream from = null;
		FileOutputStream to = null;
		File f;
		long fsize, towrite=0,tbytes = 0,br=0;
		int i, bytes = 0;
		byte[] bf = null;
		Runtime r = Runtime.getRuntime();

		f = new File(file);

		if (!f.exists()) {
			new Msg(parent,"ERROR","No such file:\n"+file);
			return;
		}
		if (!f.canRead()) {
			new Msg(parent,"ERROR","Cannot read file:\n"+file);
			return;
		}
		// A part size of 0 would write empty parts forever.
		if (cbytes == 0) {
			new Msg(parent,"ERROR","Not a valid size, 0 Kbytes");
			return;
		}
		
		fsize = f.length();

		try {
			from = new FileInputStream(f);
		}catch(Exception e){
			new Msg(parent,"ERROR","File not found:\n"+file);
			return;
		}

		// A file not longer than one part would give a single part, so it is left untouched.
		if (fsize < cbytes) {
			new Msg(parent,"INFO","Splitting unnecessary.\nFile is less than\n"+cbytes/1024+" Kbytes long");
			try { from.close(); }catch(Exception e){}
			return;
		}else if (fsize == cbytes) {
			new Msg(parent,"INFO","Splitting unnecessary.\nFile is "+cbytes/1024+" Kbytes long");
			try { from.close(); }catch(Exception e){}
			return;
		}
		
		this.setMessage("0 %");
		
		i=0;
		
		// Each pass writes one part, and tbytes counts all bytes copied so far.
		while (tbytes < fsize) {

			br=0;
			towrite=0;
			
			// The last part takes the remainder. For example, 3,000,000 bytes at 1,433,600 per
			// part gives parts of 1,433,600, 1,433,600 and 132,800 bytes.
			if ( (fsize-tbytes) < cbytes) {
				towrite=fsize-tbytes;
			}else{
				towrite=cbytes;
			}

			try {
				// An existing part with the same name is overwritten.
				to = new FileOutputStream(file + "." + i);
				while (br < towrite) {

					// The chunk is 90% of free heap memory, and 256 bytes or less stops the split.
					bytes=(int)(r.freeMemory()*0.90);

					if (bytes <= 256) {
						new Msg(parent,"Warning","There isn't enough "+
							"memory to continue.\nTry quitting other running applications, if any.");
						this.setMessage("Out of Memory");
						try { to.close(); from.close(); }catch(Exception e1){}
                  return;
               }
 
					// The buffer is trimmed so the part never exceeds towrite.
					if ( (towrite - br) < bytes) {
						bf=new byte[(int)(towrite - br)];
					}else{
						bf=new byte[bytes];
               }
 
               // The counters and the write use the count actually read.
               bytes = from.read(bf);
 
               tbytes += bytes;
               br+=bytes;
               to.write(bf,0,bytes);
               bf = null;
					this.setMessage(Math.round(((double)tbytes/fsize)*100.00)+" %");
            }
            to.close();
         }catch(Exception e) {
				// On an error both streams are closed and splitting stops, and any parts already
				// written stay on disk.
				new Msg(parent,"ERROR",e.getMessage());
				if (from instanceof FileInputStream) {
					try {
						from.close();
						to.close();
					}catch(Exception e1){
					}
				}
				return;
         }
			i++;
			this.setMessage(Math.round(((double)tbytes/fsize)*100.00)+" %");
      }
		// The final status shows the percentage, the total bytes and the number of parts written.
		this.setMessage(Math.round(((double)tbytes/fsize)*100.00)+" %"+", "+tbytes+" bytes"+", "+i+" files.");
		if (from instanceof FileInputStream) {
			try {
				from.close();
			}catch(Exception e){
			}
		}
		new Msg(parent,"DONE","Done... splitted to "+i+" files.\n"+"Total "+tbytes+" bytes");
	}
}
