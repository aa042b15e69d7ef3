/*
 * Rebuilds a file from numbered parts. Given any part "name.N", joinfile strips the numeric suffix
 * to get the target name and refuses to overwrite an existing target. It then opens name.0, name.1
 * and onward in turn, appending each to the target, until a part fails to open. Each part is
 * copied in chunks sized from free heap memory, progress goes to the shared label, and results and
 * errors go to Msg windows.
 */
import java.awt.Frame;
import java.awt.Label;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

class Join extends Thread {

 	private String path="";
 	private Label info;
 	private Frame parent;

 	public Join(String fn, Label lbl, Frame pf) {
  		path=fn;
  		info=lbl;
  		parent=pf;
 	}

 	private void setMessage(String msg){
  		info.setText(msg);
 	}

 	public void run(){
  		try {
   			joinfile(path);
  		}catch(Exception ioe) {
   			new Msg(parent,"ERROR",ioe.toString());
   			return;
  		}
 	}

 	void joinfile(String f) {

  		FileOutputStream to;
  		FileInputStream from=null;
  		String target="";
  		int pos,bytes=0;
  		long tbytes=0,br=0,i;
  		String num;
  		File oldf;
  		byte[] bf=null;
  		Runtime r=Runtime.getRuntime();

  		// The text after the last dot must be an integer, for example "data.zip.3" gives target
  		// "data.zip". The number only checks the name, because joining always starts at part 0.
  		pos=f.lastIndexOf(".");
  		if (pos == -1) {
   			new Msg(parent,"ERROR","Not a valid JavaSplit file.");
   			return;
  		}

  		target=f.substring(0,pos);

  		try {
   			num=f.substring(pos+1,f.length());
   			br=Integer.parseInt(num);
  		}catch(Exception e){
   			new Msg(parent,"ERROR","Not a valid JavaSplit file.");
   			return;
  		}

  		oldf=new File(f);
  		if (!oldf.exists()) {
   			new Msg(parent,"ERROR","No such file:\n"+f);
   			return;
  		}
  
  		if (!oldf.canRead()){
   			new Msg(parent,"ERROR","Cannot read file:\n"+f);
   			return;
  		}
 
  		// The output path is the name without its suffix, and an existing file there stops the
  		// join.
  		oldf=new File(target);
  		if (oldf.exists()) {
   			new Msg(parent,"Warning","The target file already exists.\n"+
     			"Please move the file "+target+"\nTo another directory.");
   			return;
  		}

  		try {
   			to=new FileOutputStream(target);
  		}catch(Exception e){
   			new Msg(parent,"ERROR",e.getMessage());
   			return;
  		}

  		// pos is now reused as the index of the next part to open. After name.0 to name.2 have
  		// opened, it holds 3, which the done message reports.
  		pos=0;
  		while (true) {
	   		try {
	    		oldf=new File(target+"."+pos);
	    		// The previous part is closed before the next one is opened. A missing part makes
	    		// the FileInputStream constructor throw, which ends the loop.
	    		if (from instanceof FileInputStream) {
	     			try {
	      				from.close();
	     			}catch(Exception e){
	     			}
	    		}
	    		from=new FileInputStream(oldf);
	    		pos++;
	   		}catch(Exception e){
	    		// no further part file: joining is complete
	    		this.setMessage("Done... joined "+pos+" files");

	    		new Msg(parent,"Done","Done... joined "+pos+" files.\n"+
	      		"Total "+tbytes+" bytes");
	    		break;
	   		}

	   		// br is reused as this part's length, which limits the copy loop below.
	   		br=oldf.length();

	   		try {
	   			i=0;
	   			while (i < br) {

	    				// The chunk is 90% of free heap memory, for example 10,000,000 free bytes
	    				// gives a 9,000,000-byte buffer.
	    				bytes=(int)(r.freeMemory()*0.90);

	    				if (bytes <= 256) {
	     					new Msg(parent,"Warning","There isn't enough "+
	       					"memory to continue.\nTry quitting other running applications, if any.");
			     			this.setMessage("Out of Memory");
			     			try { to.close(); from.close(); }catch(Exception e1){}
				         return;
				        }

				        // The last chunk of a part is trimmed to the bytes left in it.
				        if ((i+bytes) > br) {
				     		bf=new byte[(int)(br-i)];
				        }else{
				     		bf=new byte[bytes];
				        }

				        // A read may return fewer bytes than the buffer holds, so the counters and
				        // the write use the actual count.
				        bytes=from.read(bf);

				        tbytes+=bytes;
				        i+=bytes;
				        to.write(bf,0,bytes);
				        bf=null;
				        // The percentage is for the current part only, for example 512 of 2048
				        // bytes shows 25 %.
				        this.setMessage("Reading file "+pos+", "+
				          Math.round((((double)i/br))*100.00)+" %");
				     }
	   			}catch(Exception e){
	    			new Msg(parent,"ERROR",e.getMessage());
	    			break;
	   			}
	  		}

	  		// The output is closed whether the loop ended normally or on a copy error.
	  		if (to instanceof FileOutputStream) {
	   			try {
	    			to.close();
	   			}catch(Exception e){
	   			}
	  		}
 	}
}
