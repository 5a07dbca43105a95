/*
 * A MIDlet client for a gladiator arena game. commandAction moves the user between fixed lists,
 * forms and canvases, and every server action runs on its own Thread so the HTTP call does not
 * block the UI thread. Most requests are a POST to arenaserver whose body is a header line "DATA
 * <payload length> <command> ARENA/0.1" followed by the payload. Each reply starts with a status
 * character, '2' or '4', then one skipped character and the body. Login must come first: it stores
 * the session cookie and up to three own gladiators in sajat, and builds the gladiator lists the
 * later screens use. A fight is set up by GladiatorThread, run by ArenaTask on a Timer that
 * repaints the canvas every second, and finished by vege, which reports the outcome and adds
 * points locally.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class ArenaMidlet extends MIDlet implements CommandListener
{
	

	/**
	 * Every request opens a fresh POST connection to this one endpoint; the command word in the
	 * first line of the body, not the URL, selects the server action.
	 */
	String arenaserver = "http://server.example/arena/servlet/jfce.arena.servcon.ArenaServer";



    /**
     * First start position, parsed by getRandoms from the gladiator reply; it is static, so
     * GladiatorThread reads it as ArenaMidlet.randomx1 when it calls arena.init.
     */
    static int randomx1=0;
    static int randomy1=0;

    /**
     * Second start position, filled and used the same way as randomx1 and randomy1.
     */
    static int randomx2=0;
    static int randomy2=0;




    /**
     * True when getRandoms reads a flag of 1. GladiatorThread then passes the own gladiator first
     * to arena.init, and vege treats side 1 as the own side (side 2 otherwise). It keeps its last
     * value until the next gladiator reply.
     */
    static boolean bal_sajat=false;

	/**
	 * Step limit for ArenaTask. With the 1000 ms period set in commandAction, a fight ends after
	 * about 100 seconds; vege then gets 0 and asks arena.win for the result.
	 */
	public static final int MAX_LEPES=100;

	/**
	 * Set by LoginThread only after login returns true, and sent in every later request. It is
	 * still null while login itself runs, so login takes the id as a parameter.
	 */
	public String     userid;
	/**
	 * Opponent's user id, the first token of the gladiator reply; used in harclist and in outcome
	 * requests.
	 */
	public String     ellenfelid;
	/**
	 * Index into sajat. List positions equal sajat positions because login packs the gladiators to
	 * the front and appends them to the lists in that order.
	 */
	public int        selectedgladiator;    


	/**
	 * Arena size passed to the Arena constructor.
	 */
	public static final int ARENA_X=30;
	public static final int ARENA_Y=15;
	
 	/**
 	 * Session value from login's Set-Cookie header, sent as a Cookie header by every request
 	 * except login and registry.
 	 */
 	String            cookie;
	/**
	 * Own gladiators, at most three. login fills them from index 0 and leaves null in the unused
	 * tail slots.
	 */
	Gladiator[]       sajat=new Gladiator[3];
	Gladiator         ellenfel;
	Arena             arena;
	Szabaly           szabaly;
        
	
        Display              display;

        ArenaCanvas          canvas;
        RajzCanvas           rajzcanvas;
	Rajz                 rajz;
	Form                 figyelmeztetes;

	Image                arenaimage;

                
	Command              c_changes;
	Command              c_about;
	Command              c_select;
	Command              c_back;
	Command              c_ok;
	Command              c_modifybody;
	Command              c_modifyname;

	
        List                 harclist;
	List                 usereredmenylist;
	Form                 loginform;
	Form                 regform;
	TextField            login_userid;
	TextField            login_passwd;
	TextField            reg_userid;
	TextField            reg_passwd;
	TextField            reg_name;
	TextField            reg_phone;
	TextField            reg_email;
	TextBox              gladiatornev;
	List                 startlist;
	List                 jateklist;
	List                 gladiatorlist;
	List                 rajzgladiatorlist;
	List                 eredmenygladiatorlist;
	List                 eredmenylist;
        
	/**
	 * commandAction makes a new Timer for each fight and vege cancels it; a cancelled
	 * java.util.Timer cannot schedule again.
	 */
	Timer                idozito;
	/**
	 * Built by GladiatorThread for one fight only.
	 */
	ArenaTask            task;

        
	/**
	 * Plain shared flag: worker threads set it around their network calls, and commandAction, on
	 * the UI thread, drops every command while it is true.
	 */
	boolean	locked = false;

        
	/**
	 * Cleared when a fight starts and set by vege, so Back on the arena canvas does nothing until
	 * the fight has ended.
	 */
	boolean              backenabled;
	
	/**
	 * Builds the commands and the screens that do not depend on server data. display is only
	 * obtained in startApp, so no screen switching can happen before that.
	 */
	public ArenaMidlet()
	{
		super();

		szabaly = new ElsoSzabaly();
	        arena=new Arena(ARENA_X, ARENA_Y);

		// All commands share type OK and priority 1; commandAction tells them apart by object
		// identity, so the type plays no part in dispatch.
		c_select = new Command("select", Command.OK, 1);   
		c_ok     = new Command("ok",     Command.OK, 1);
                c_back   = new Command("back",   Command.OK, 1);
                c_changes = new Command("changes", Command.OK, 1);
		c_about  = new Command("about",  Command.OK, 1);
		c_modifybody = new Command("modify body", Command.OK, 1);
		c_modifyname = new Command("modify name", Command.OK, 1);

                
                // Entry order is fixed: commandAction maps index 0 to the login form and index 1
                // to the registration form.
                startlist  = new List("Arena", Choice.IMPLICIT); 
		startlist.addCommand(c_about);
		startlist.addCommand(c_select);
                startlist.setCommandListener(this);
                startlist.append("Login",    null);
		startlist.append("Register", null);

		// Waiting screen. commandAction shows it just before starting each worker thread, and the
		// thread replaces it when done.
		figyelmeztetes = new Form("Network");
                figyelmeztetes.append("Connecting...\n");
                figyelmeztetes.append("Please Wait!\n");

                // Indices 0 to 3 of this list are the switch cases in commandAction, so inserting
                // an entry means renumbering them.
                jateklist  = new List("Arena", Choice.IMPLICIT); 
		jateklist.addCommand(c_back);
		jateklist.addCommand(c_select); 
                jateklist.setCommandListener(this); 
		jateklist.append("Game",       null);
		jateklist.append("Gladiators", null);
		jateklist.append("Scores",     null);
		jateklist.append("Changes",    null);

		// Limited to 10 characters; ModifyNameThread reads it and turns spaces into underscores.
		gladiatornev    = new TextBox("Name of the gladiator : ", 
                                              null, 10, TextField.ANY);                          
		gladiatornev.addCommand(c_ok);
		gladiatornev.setCommandListener(this);

		login_userid = new TextField("userid : ", null, 15, 
                                             TextField.ANY);
                login_passwd = new TextField("password : ", null, 15, 
                                             TextField.ANY);
                loginform = new Form("Login :", new Item[]{ login_userid, 
                                                            login_passwd });
		loginform.addCommand(c_back);
		loginform.addCommand(c_ok); 
                loginform.setCommandListener(this);

		reg_userid = new TextField("userid : ", null, 15, TextField.ANY);
                reg_passwd = new TextField("password : ", null, 15, 
                                             TextField.ANY);
                reg_name   = new TextField("name : ", null, 40, TextField.ANY);
                reg_phone  = new TextField("telephone number : ", null, 40, 
                                           TextField.ANY);
                reg_email  = new TextField("e-mail : ", null, 40, 
                                             TextField.EMAILADDR);
                regform = new Form("Register :", new Item[]{ reg_userid, 
                                                             reg_passwd, 
                                                             reg_name, 
                                                             reg_phone, 
                                                             reg_email });
		regform.addCommand(c_back);
		regform.addCommand(c_ok); 
                regform.setCommandListener(this);

		canvas = new ArenaCanvas(arena, szabaly);
		canvas.addCommand(c_back);
		canvas.setCommandListener(this); 

		// A 7x7 grid; modifybody counts its text form as 49 characters in the request length.
		rajzcanvas = new RajzCanvas(7, 7);
		rajzcanvas.addCommand(c_back);
		rajzcanvas.addCommand(c_ok);
		rajzcanvas.setCommandListener(this); 

		rajz = new Rajz();
		rajz.addCommand(c_ok);
		rajz.setCommandListener(this); 
               	
		// If the logo cannot be loaded, the exception is dropped and arenaimage stays null, so the
		// About alert has no image.
		try
		{
			arenaimage=Image.createImage("/logo.png");
		}
		catch(Exception e)
		{
		}
		
		// First screen after startApp; any command on it goes to startlist.
		arenaimagecanvas = new ArenaImageCanvas(this);
		arenaimagecanvas.addCommand(c_ok);
		arenaimagecanvas.setCommandListener(this);
	}


        /**
         * Dispatches first on the screen that raised the command, then on the command object.
         * Steps that talk to the server show figyelmeztetes and start a Thread rather than calling
         * the network method here, which keeps the UI thread free.
         */
        public void commandAction(Command c, Displayable d) 
	{ 
		if(locked) return;
		if(d==startlist)
		{
			if(c==c_select)
                        {
                                switch(startlist.getSelectedIndex())
				{
				case 0:
					// The fields are cleared each time so that a previous entry is not shown
					// again.
					login_userid.setString("");
					login_passwd.setString("");
					display.setCurrent(loginform);
					break;
				case 1:
					reg_userid.setString("");
					reg_passwd.setString("");
					reg_name.setString("");
					reg_phone.setString("");
					reg_email.setString("");
					display.setCurrent(regform);
					break;
				}
			}
			else if(c==c_about)
			{
				Alert a=new Alert("About");
				a.setTimeout(Alert.FOREVER);
				a.setImage(arenaimage);
				display.setCurrent(a);
			}
		}
		else if(d==arenaimagecanvas) display.setCurrent(startlist);
		else if(d==loginform)
		{
			if(c==c_back) display.setCurrent(startlist);
			else if(c==c_ok)
			{
				display.setCurrent(figyelmeztetes);		  
				LoginThread lt=new LoginThread(this);
				lt.start();
			}
		}
		else if(d==regform)
		{
			if(c==c_back) display.setCurrent(startlist);
			else if(c==c_ok)
			{
				display.setCurrent(figyelmeztetes);
				RegistryThread lt=new RegistryThread(this);
				lt.start();
			}
		}
		else if(d==jateklist)
		{
			if(c==c_back)
			{
				// Back from the game menu logs out: ExitThread sends EXIT and then shows
				// startlist.
				display.setCurrent(figyelmeztetes);
				ExitThread lt=new ExitThread(this);
				lt.start();
			}
			else if(c==c_select)
			{
				switch(jateklist.getSelectedIndex())
				{
				case 0:
					display.setCurrent(gladiatorlist);
					break;
				case 1:
					display.setCurrent(rajzgladiatorlist);
					break;
				case 2:
					display.setCurrent(eredmenygladiatorlist);
					break;
				case 3:
					{
						display.setCurrent(figyelmeztetes);
						ChangesThread lt=new ChangesThread(this);
						lt.start();
					}
					break;
				}
			}
		}
		else if(d==gladiatorlist)
		{
			if(c==c_back) display.setCurrent(jateklist);
			else if(c==c_select)
			{
				display.setCurrent(figyelmeztetes);
				GladiatorThread lt=new GladiatorThread(this);
				lt.start();
			}
		}
		else if(d==harclist)
		{
			// harclist holds the own gladiator at index 0 and the opponent at index 1, as
			// GladiatorThread appends them; Select shows the chosen one on rajz.
			int index=harclist.getSelectedIndex();
			if(c==c_select)
			{
				if(index==0) rajz.init(sajat[selectedgladiator]);
				else rajz.init(ellenfel);
				display.setCurrent(rajz);
			}
			else if(c==c_ok)
			{
				// OK starts the fight: the task runs at once and then every 1000 ms until vege
				// cancels it.
				backenabled=false;
				idozito = new Timer();
				idozito.schedule(task, 0, 1000); 
				display.setCurrent(canvas);
			}
		}
		else if(d==rajz)
		{
			display.setCurrent(harclist);
		}
		else if(d==eredmenygladiatorlist)
		{
			if(c==c_back) display.setCurrent(jateklist);
			else if(c==c_select)
			{
				// Index 0 is the "User list" entry and the gladiators follow from index 1;
				// EredmenyThread shifts the index back by one.
				int index=eredmenygladiatorlist.getSelectedIndex();
				locked = true;
				if(index==0)
				{
					display.setCurrent(figyelmeztetes);
					UsereredmenyThread lt=new UsereredmenyThread(this, index);
					lt.start();
				}
				else
				{
					display.setCurrent(figyelmeztetes);
					EredmenyThread lt=new EredmenyThread(this, index);
					lt.start();
				}
				locked = false;
			}
		}
		else if(d==eredmenylist)
		{
			if(c==c_back) display.setCurrent(eredmenygladiatorlist);
		}
		else if(d==usereredmenylist)
		{
			if(c==c_back) display.setCurrent(eredmenygladiatorlist);
		}
		else if(d==rajzgladiatorlist)
		{
			// The highlighted index is stored before the command is checked, so both modify
			// commands act on the highlighted gladiator.
			selectedgladiator=rajzgladiatorlist.getSelectedIndex();
			if(c==c_back) display.setCurrent(jateklist);
			else if(c==c_modifybody)
			{
				rajzcanvas.init(sajat[selectedgladiator]);		   
				display.setCurrent(rajzcanvas);
			}
			else if(c==c_modifyname)
			{
				gladiatornev.setString(sajat[selectedgladiator].id);
				display.setCurrent(gladiatornev);
			}
		}
		else if(d==rajzcanvas)
		{
			if(c==c_ok)
			{
				display.setCurrent(figyelmeztetes);
				ModifyBodyThread lt=new ModifyBodyThread(this);
				lt.start();
			}
			// Reached for every command, so this list replaces figyelmeztetes right after
			// ModifyBodyThread starts; the thread's result alert arrives when the request ends.
			display.setCurrent(rajzgladiatorlist);
		}
		else if(d==gladiatornev)
		{
			if(c==c_ok)
			{
				display.setCurrent(figyelmeztetes);
				ModifyNameThread lt=new ModifyNameThread(this);
				lt.start();
			}		   
		}
		else if(d==canvas)
		{
			// Ignored until vege has set backenabled.
			if(backenabled) display.setCurrent(jateklist);		  
		}
	}
	
        /**
         * Cancels a running fight timer and drops references. Several form and list fields are
         * pointed at other existing screens rather than set to null.
         */
        public void destroyApp(boolean helyes)
        {
		sajat=null;


		arena=null;

		szabaly=null;
		
		display=null;
		canvas=null;
		rajzcanvas=null;

		harclist=eredmenylist;
		loginform=regform;
		login_userid=reg_email;
		login_passwd=reg_email;
		reg_userid=reg_email;
		reg_passwd=reg_email;
		reg_name=reg_email;
		reg_phone=reg_email;
		gladiatornev=null;
		startlist=eredmenylist;
		jateklist=eredmenylist;
		gladiatorlist=eredmenylist;
		rajzgladiatorlist=eredmenylist;
		eredmenygladiatorlist=eredmenylist;
		
		c_select= null;
		c_ok= null;
                c_back= null;
		c_about= null;
		c_modifybody= null;
		c_modifyname= null;
		
		// Timer.cancel stops any further runs of the fight task.
		if(idozito!=null) idozito.cancel();
		idozito=null;
		task=null;
		cookie     = null;
		ellenfelid = null;
		userid     = null;
        }
        
        public void pauseApp()
        {
        }

        /**
         * Gets the Display for this MIDlet and shows the logo screen. This runs on every start,
         * including a resume after pauseApp.
         */
        public void startApp()
        {
		display = Display.getDisplay(this);		
		display.setCurrent(arenaimagecanvas);
        }

	/**
	 * Sends a "changes" request with the user id and returns the body that follows the status
	 * character and one skipped character. On '4' or an IOException it shows an error alert and
	 * returns ""; any other status also returns "", with no alert.
	 */
	public String getChanges()
	{
		HttpConnection       conn = null;
	        InputStream          in   = null;
	        OutputStream         os   = null;
        try
        {
	        conn = (HttpConnection)Connector.open(arenaserver);
                conn.setRequestMethod(HttpConnection.POST);
		conn.setRequestProperty("Cookie", cookie);
                os = conn.openOutputStream();
                // The header number is the payload length: for userid "abc" the body is "DATA 3
                // changes ARENA/0.1\nabc".
                os.write(("DATA "+userid.length()+" changes ARENA/0.1\n"+userid).getBytes());
                os.flush();		
                in = conn.openInputStream(); 

		// the first character of the reply is the status: '2' success, '4' failure
		int ch=in.read();
		if(ch=='4')
		{
			Alert a=new Alert("Error!", "Unsuccessful request!" , 
					  null, AlertType.ERROR); 
			a.setTimeout(Alert.FOREVER);
			display.setCurrent(a);
		}
		else if(ch=='2')
		{
			StringBuffer html=new StringBuffer();
		
			// The character after the status is read and thrown away before the body is collected.
			ch=in.read();
			while((ch=in.read())!=-1)
			{
				html.append((char)ch);
			}
			return html.toString();		    
		}
	}
        catch (IOException e) 
	{
		Alert a=new Alert("Error!", "Unknown error : "+e, 
				  null, AlertType.ERROR); 
		a.setTimeout(Alert.FOREVER);
		display.setCurrent(a);
        }
	finally
	{
		try
		{
			if (os != null) os.close();
			if (in != null) in.close();
			if (conn != null) conn.close();
		}
		catch(IOException e)
		{
			Alert a=new Alert("Error!", "Unknown error : "+e, 
					  null, AlertType.ERROR); 
			a.setTimeout(Alert.FOREVER);
			display.setCurrent(a);
		}
	}
	return "";
	}
	
	/**
	 * Asks the server for an opponent for the own gladiator glad. The reply body is the opponent's
	 * user id, gladiator id, body text and points, each followed by a space, then the five fields
	 * getRandoms reads. Returns the opponent, or null on failure; on '4' or an IOException the
	 * error alert is queued with alertSorban so the user lands back on gladiatorlist.
	 */
	public Gladiator getGladiator(String user, String glad)
	{
		HttpConnection       conn = null;
	        InputStream          in   = null;
	        OutputStream         os   = null;
                Gladiator            gl   = null;
		
		
 
        try
        {
	        conn = (HttpConnection)Connector.open(arenaserver);
                conn.setRequestMethod(HttpConnection.POST);
		conn.setRequestProperty("Cookie", cookie);
                os = conn.openOutputStream();
		// The payload length counts the separating space: user "abc" and gladiator "g1" give 3+1+2
		// = 6.
		int hossz=user.length()+1+glad.length();
                os.write(("DATA "+hossz+" gladiator ARENA/0.1\n"+user+" "+glad).getBytes());
                os.flush();		
                in = conn.openInputStream(); 

		int ch=in.read();
		if(ch=='4')
		{
			Alert a=new Alert("Error!", "Unsuccessful request!" , 
					  null, AlertType.ERROR); 
			a.setTimeout(Alert.FOREVER);
			alertSorban(a, gladiatorlist);
		}
		else if(ch=='2')
		{
	            

			StringBuffer html=new StringBuffer();
			ch=in.read(); 
			while((ch=in.read())!=-1) html.append((char)ch);

			String h=html.toString();

			// Each of these four fields needs a trailing space. Without one, indexOf gives -1 and
			// substring throws StringIndexOutOfBoundsException, which the IOException handler does
			// not catch.
			int index=h.indexOf(" ");
			ellenfelid = h.substring(0, index);
			h = h.substring(index+1);

			index=h.indexOf(" ");
			String gladid = h.substring(0, index);
			h = h.substring(index+1);

			index=h.indexOf(" ");
			String test = h.substring(0, index);
			h = h.substring(index+1);
			
			index=h.indexOf(" ");
			String pont = h.substring(0, index);
			h = h.substring(index+1);

			// The body text is passed on as its bytes. A non-numeric points field throws
			// NumberFormatException here, outside the IOException handler.
			gl = new Gladiator(gladid, test.getBytes(), Integer.parseInt(pont));


			// the rest holds the side flag and the two start positions
			getRandoms(h);




		}
	}
        catch (IOException e) 
	{
		Alert a=new Alert("Error!", "Unknown error : "+e, 
				  null, AlertType.ERROR); 
		a.setTimeout(Alert.FOREVER);
		alertSorban(a, gladiatorlist);
        }
	finally
	{
		try
		{
			if (os != null) os.close();
			if (in != null) in.close();
			if (conn != null) conn.close();
		}
		catch(IOException e)
		{
			Alert a=new Alert("Error!", "Unknown error : "+e, 
					  null, AlertType.ERROR); 
			a.setTimeout(Alert.FOREVER);
			display.setCurrent(a);
		}
	}
	return gl;
	}

	/**
	 * Reads "flag x1 y1 x2 y2" into the static fields. Example: "1 3 4 25 10" gives bal_sajat
	 * true, randomx1 3, randomy1 4, randomx2 25 and randomy2 10. On a NumberFormatException it
	 * prints the error; the fields parsed so far keep their new values and the rest keep their old
	 * ones.
	 */
	private void getRandoms(String h)
	{
		
		int index=h.indexOf(" ");
		try
		{
			int bal=Integer.parseInt(h.substring(0, index));
			bal_sajat=(bal==1);
			h=h.substring(index+1);

			index=h.indexOf(" ");
			randomx1=Integer.parseInt(h.substring(0, index));
			h=h.substring(index+1);
			
			index=h.indexOf(" ");
			randomy1=Integer.parseInt(h.substring(0, index));
			h=h.substring(index+1);
			
			index=h.indexOf(" ");
			randomx2=Integer.parseInt(h.substring(0, index));
			h=h.substring(index+1);
			
			// The last number has no trailing space, so the whole remainder is parsed.
			randomy2=Integer.parseInt(h);
		}
		catch(NumberFormatException e)
		{
			System.out.println(e);
		}
	}
	/**
	 * Sends "userid passwd" without a cookie and stores the cookie from the reply. On status '2'
	 * it reads up to three gladiators into sajat and rebuilds the three gladiator lists. Returns
	 * false after an alert on '4', any other status or an IOException.
	 */
	boolean login(String userid, String passwd)
	{
		HttpConnection       conn = null;
	        InputStream          in   = null;
		OutputStream         os   = null;

        try
        {
		// Example: "abc" and "pw" give 3+2+1 = 6 for the header.
		int hossz=userid.length()+passwd.length()+1;
	        conn = (HttpConnection) Connector.open(arenaserver);
		
                conn.setRequestMethod(HttpConnection.POST);
                os = conn.openOutputStream();
                os.write(("DATA "+hossz+" login ARENA/0.1\n"+userid+" "+passwd).getBytes());
                os.flush();		
		
                in = conn.openInputStream(); 

		// The cookie is read before the status, so it is stored even for a failed login. Only the
		// text before the first ';' is kept; for example, "k=v; Path=/" becomes "k=v".
		cookie = conn.getHeaderField("Set-Cookie");
		cookie = cookie.substring(0, cookie.indexOf(";"));


		int ch=in.read();
		if(ch=='4')
		{
			Alert a=new Alert("Error!", 
					  "Unsuccessful login!", 
					  null, AlertType.ERROR); 
			a.setTimeout(Alert.FOREVER);
			display.setCurrent(a);
			return false;
		}
		else if(ch!='2')
		{
			Alert a=new Alert("Error!", 
					  "Unknown error!", 
					  null, AlertType.ERROR); 
			a.setTimeout(Alert.FOREVER);
			display.setCurrent(a);
			return false;
		}

		StringBuffer html=new StringBuffer();
		
		ch=in.read();
		while((ch=in.read())!=-1)
		{
		    html.append((char)ch);
		}
		
		String h=html.toString();

		
		// three gladiators follow, "-" marks an empty slot; the lists skip empty slots, so the
		// gladiators fill sajat from the start and the empty slots stay at its end
		int n=0;
		// Example body "- x aaa 7 -": slot 0 is empty, slot 1 becomes sajat[0] with id "x", body
		// "aaa" and 7 points, and slot 2 is empty, so n ends at 1.
		for(int gladindex=0; gladindex<3; gladindex++)
		{
			int index=h.indexOf(" ");
			String gladid;
		    
			// The last token has no trailing space, so the rest of the string is taken whole.
			if(index==-1) gladid=h;
			else
			{
				gladid = h.substring(0, index);
				h = h.substring(index+1);
			}
			if(!gladid.equals("-"))
			{
				index=h.indexOf(" ");
				String test = h.substring(0, index);
				h = h.substring(index+1);
				
				index=h.indexOf(" ");
				String pont;
				// The points are the last token when no space follows them.
				if(index==-1) pont=h;
				else
				{
					pont = h.substring(0, index);
					h = h.substring(index+1);
				}
				sajat[n++] = new Gladiator(gladid, test.getBytes(), Integer.parseInt(pont));   
			}
		}
		while(n<3) sajat[n++]=null;
		// The lists are made anew on each login so that entries from an earlier login do not
		// remain.
		eredmenygladiatorlist 
			= new List("Arena", Choice.IMPLICIT); 
		eredmenygladiatorlist.addCommand(c_back);
		eredmenygladiatorlist.addCommand(c_select); 
		eredmenygladiatorlist.setCommandListener(this); 

		gladiatorlist 
			= new List("Arena", Choice.IMPLICIT); 
		gladiatorlist.addCommand(c_back);
		gladiatorlist.addCommand(c_select); 
		gladiatorlist.setCommandListener(this); 

		rajzgladiatorlist
			= new List("Arena", Choice.IMPLICIT); 
		rajzgladiatorlist.addCommand(c_back);
		rajzgladiatorlist.addCommand(c_modifybody); 
		rajzgladiatorlist.addCommand(c_modifyname); 
		rajzgladiatorlist.setCommandListener(this); 
		
		// This list has an extra entry at index 0, so gladiator i sits at i+1 here but at i in the
		// other two lists; ModifyNameThread relies on that offset.
		eredmenygladiatorlist.append("User list", null);
		for(int i=0;i<3;i++)
		{
			if(sajat[i]!=null)
			{
			    gladiatorlist.append(sajat[i].id, null);
			    rajzgladiatorlist.append(sajat[i].id, null);
			    eredmenygladiatorlist.append(sajat[i].id, null);
			}
	    }
	}
        catch (IOException e) 
	{
		Alert a=new Alert("Error!", "Unknown error : "+e, 
		null, AlertType.ERROR); 
		a.setTimeout(Alert.FOREVER);
		display.setCurrent(a);
		return false;
    	}
	finally
	{
		try
		{
			if (os != null) os.close();
			if (in != null) in.close();
			if (conn != null) conn.close();
		}
		catch(IOException e)
		{
			Alert a=new Alert("Error!", "Unknown error : "+e, 
					  null, AlertType.ERROR); 
			a.setTimeout(Alert.FOREVER);
			display.setCurrent(a);
		}
	}
	return true;
	}

	/**
	 * Sends the selected gladiator's id and the grid text from rajzcanvas. Shows an information
	 * alert and returns true on status '2'; otherwise it shows an error alert and returns false.
	 */
	boolean modifybody()
	{
		HttpConnection       conn = null;
		InputStream          in   = null;
                OutputStream         os   = null;
		
        try
        {
		// 49 characters for the 7x7 body grid
		int hossz=userid.length()+1+sajat[selectedgladiator].id.length()
                    +1+49;

                conn = (HttpConnection) Connector.open(arenaserver);
		
                conn.setRequestMethod(HttpConnection.POST);
		conn.setRequestProperty("Cookie", cookie);
                os = conn.openOutputStream();
                // The header length assumes that rajzcanvas.toString() yields exactly the 49 grid
                // characters.
                os.write(("DATA "+hossz+" modifybody ARENA/0.1\n"
                                    +userid+" "+sajat[selectedgladiator].id
                                    +" "+rajzcanvas.toString())
                                    .getBytes());
                os.flush();		
		
                in = conn.openInputStream(); 
		
		int ch=in.read();
		if(ch=='4')
		{
			Alert a=new Alert("Error!", 
					  "Unsuccessful modify!", 
					  null, AlertType.ERROR); 
			a.setTimeout(Alert.FOREVER);
			display.setCurrent(a);
			return false;
		    
		}
		else if(ch!='2')
		{
			Alert a=new Alert("Error!", 
					  "Unknown error!", 
					  null, AlertType.ERROR); 
			a.setTimeout(Alert.FOREVER);
			display.setCurrent(a);
			return false;		    
		}
		else
		{
			Alert a=new Alert("Information!", 
					  "Successful modify!", 
					  null, AlertType.INFO); 
			a.setTimeout(Alert.FOREVER);
			display.setCurrent(a);
		}
	}
	catch (IOException e) 
	{
		Alert a=new Alert("Error!", "Unknown error : "+e, 
			null, AlertType.ERROR); 
		a.setTimeout(Alert.FOREVER);
		display.setCurrent(a);
		return false;
	}
	finally
	{
		try
		{
			if (os != null) os.close();
			if (in != null) in.close();
			if (conn != null) conn.close();
		}
		catch(IOException e)
		{
			Alert a=new Alert("Error!", "Unknown error : "+e, 
					  null, AlertType.ERROR); 
			a.setTimeout(Alert.FOREVER);
			display.setCurrent(a);
		}
	}
	return true;
	}

	/**
	 * Renames gladiator regi to uj on the server; the result is handled as in modifybody. Example
	 * length: "abc", "g1" and "g2" give 3+1+2+1+2 = 9.
	 */
	boolean modifyname(String regi, String uj)
	{
		HttpConnection       conn = null;
		InputStream          in   = null;
                OutputStream         os   = null;
		
        try
        {
		int hossz=userid.length()+1+regi.length()+1+uj.length();

                conn = (HttpConnection) Connector.open(arenaserver);
		
                conn.setRequestMethod(HttpConnection.POST);
		conn.setRequestProperty("Cookie", cookie);
                os = conn.openOutputStream();
                os.write(("DATA "+hossz+" modifyname ARENA/0.1\n"+
                                    userid+" "+regi+" "+uj)
                                    .getBytes());
                os.flush();		
		
                in = conn.openInputStream();
		
		int ch=in.read();
		if(ch=='4')
		{
			Alert a=new Alert("Error!", 
					  "Unsuccessful modify!", 
					  null, AlertType.ERROR); 
			a.setTimeout(Alert.FOREVER);
			display.setCurrent(a);
			return false;
		    
		}
		else if(ch!='2')
		{
			Alert a=new Alert("Error!", 
					  "Unknown error!", 
					  null, AlertType.ERROR); 
			a.setTimeout(Alert.FOREVER);
			display.setCurrent(a);
			return false;		    
		}
		else
		{
			Alert a=new Alert("Information!", 
					  "Successful modify!", 
					  null, AlertType.INFO); 
			a.setTimeout(Alert.FOREVER);
			display.setCurrent(a);
		}
	}
	catch (IOException e) 
	{
		Alert a=new Alert("Error!", "Unknown error : "+e, 
			null, AlertType.ERROR); 
		a.setTimeout(Alert.FOREVER);
		display.setCurrent(a);
		return false;
	}
	finally
	{
		try
		{
			if (os != null) os.close();
			if (in != null) in.close();
			if (conn != null) conn.close();
		}
		catch(IOException e)
		{
			Alert a=new Alert("Error!", "Unknown error : "+e, 
					  null, AlertType.ERROR); 
			a.setTimeout(Alert.FOREVER);
			display.setCurrent(a);
		}
	}
	return true;
	}

	/**
	 * Fetches the user ranking into usereredmenylist, which UsereredmenyThread creates empty just
	 * before. The body has two lines of "uid points" pairs, and the own entry goes between them
	 * with a total computed locally. Returns true also when the status is '4' or another value;
	 * only an IOException gives false.
	 */
	boolean usereredmeny()
	{
		HttpConnection       conn = null;
        	InputStream          in   = null;
        	OutputStream         os   = null;

        try
        {
		int hossz=userid.length();
	        conn = (HttpConnection)Connector.open(arenaserver);
                conn.setRequestMethod(HttpConnection.POST);
		conn.setRequestProperty("Cookie", cookie);
                os = conn.openOutputStream();
                os.write(("DATA "+hossz+
                                    " userlist ARENA/0.1\n"+userid).getBytes());
                os.flush();		
                in = conn.openInputStream(); 

		int ch=in.read();
		if(ch=='4')
		{
			Alert a=new Alert("Error!", 
					  "Unsuccessful request!", 
					  null, AlertType.ERROR); 
			a.setTimeout(Alert.FOREVER);
			display.setCurrent(a);
		}
		else if(ch=='2')
		{
			StringBuffer html=new StringBuffer();		
			ch=in.read();
			while((ch=in.read())!=-1)
			{
				html.append((char)ch);
			}
			// first line: users ranked above, second line: users ranked below
			String h1=html.toString();
			// The body must contain a newline: h2 gets what follows it and h1 what precedes it.
			int index=h1.indexOf('\n');
			String h2=h1.substring(index+1);
			h1=h1.substring(0, index);

 
	    
		// Pairs in the first line are each inserted at index 0, so they appear in reverse: "a 9 b
		// 7" lists "b (7)" and then "a (9)".
		index=h1.indexOf(" ");

			while(index != -1)
			{
				String uid = h1.substring(0, index);
				h1 = h1.substring(index+1);
				index=h1.indexOf(" ");
					String pont;
				if(index!=-1)
				{
					pont = h1.substring(0, index);
					h1 = h1.substring(index+1);
				}
				else pont=h1;
				usereredmenylist.insert(0, uid+" ("+pont+")",
					null);
				index=h1.indexOf(" ");
			}
			// The own total is the sum of the points of the non-null slots; for example, 5, 0 and
			// 3 give 8.
			int ossz=0;
			for(int i=0;i<3;i++) if(sajat[i]!=null) ossz+=sajat[i].pont;
			usereredmenylist.append(userid+" ("+ossz+")",null);


		// Second-line pairs are appended in the order received, after the own entry.
		index=h2.indexOf(" ");
		while(index != -1)
			{
				String uid = h2.substring(0, index);
				h2 = h2.substring(index+1);
				index=h2.indexOf(" ");
				String pont;
				if(index!=-1)
				{
					pont = h2.substring(0, index);
					h2 = h2.substring(index+1);
				}
				else pont=h2;
				usereredmenylist.append(uid+" ("+pont
						  +")",null);
				index=h2.indexOf(" ");
			}	    
		}
	}
        catch (IOException e) 
	{
		Alert a=new Alert("Error!", "Unknown error : "+e, 
				  null, AlertType.ERROR); 
		a.setTimeout(Alert.FOREVER);
		display.setCurrent(a);
		return false;
        }
	finally
	{
		try
		{
			if (os != null) os.close();
			if (in != null) in.close();
			if (conn != null) conn.close();
		}
		catch(IOException e)
		{
			Alert a=new Alert("Error!", "Unknown error : "+e, 
					  null, AlertType.ERROR); 
			a.setTimeout(Alert.FOREVER);
			display.setCurrent(a);
		}
	}
	return true;
	}

	/**
	 * Fetches the ranking around gladiator sajat[i] and appends it to eredmenylist, which
	 * EredmenyThread creates empty. Both body lines hold "uid gid points" triples, appended in the
	 * order received with the own gladiator between them. Unlike usereredmeny, nothing is
	 * reversed.
	 */
	boolean eredmeny(int i)
	{
		HttpConnection       conn = null;
        	InputStream          in   = null;
        	OutputStream         os   = null;

        try
        {
		// i is a sajat index, so it must point at a non-null slot.
		int hossz=userid.length()+1+sajat[i].id.length();
	        conn = (HttpConnection)Connector.open(arenaserver);
                conn.setRequestMethod(HttpConnection.POST);
		conn.setRequestProperty("Cookie", cookie);
                os = conn.openOutputStream();
                os.write(("DATA "+hossz+" list ARENA/0.1\n"+userid
                                    + " "+sajat[i].id).getBytes());
                os.flush();		
                in = conn.openInputStream(); 

		int ch=in.read();
		if(ch=='4')
		{
			Alert a=new Alert("Error!", 
					  "Unsuccessful request!", 
					  null, AlertType.ERROR); 
			a.setTimeout(Alert.FOREVER);
			display.setCurrent(a);
		}
		else if(ch=='2')
		{
			StringBuffer html=new StringBuffer();
		
			ch=in.read();
			while((ch=in.read())!=-1)
			{
				html.append((char)ch);
			}
			// first line: gladiators ranked above, second line: gladiators ranked below
			String h1=html.toString();
			int index=h1.indexOf('\n');
			String h2=h1.substring(index+1);
			h1=h1.substring(0, index);

 
	    
			index=h1.indexOf(" ");

			while(index != -1)
			{
				String uid = h1.substring(0, index);
				h1 = h1.substring(index+1);

				// Each user id and gladiator id needs a trailing space; only the points of the
				// last triple may end the line.
				index=h1.indexOf(" ");
				String gid = h1.substring(0, index);
				h1 = h1.substring(index+1);
				
				index=h1.indexOf(" ");
				String pont;
				if(index!=-1)
				{
					pont = h1.substring(0, index);
					h1 = h1.substring(index+1);
				}
				else pont=h1;
				eredmenylist.append(uid+":"+gid+" ("+pont+")", null);
				index=h1.indexOf(" ");
			}
			// The own entry uses the locally held points, for example "abc:g1 (12)".
			eredmenylist.append(userid+":"+sajat[i].id+
				       " ("+sajat[i].pont+")", null);


			index=h2.indexOf(" ");
			while(index != -1)
			{
				String uid = h2.substring(0, index);
				h2 = h2.substring(index+1);

				index=h2.indexOf(" ");
				String gid = h2.substring(0, index);
				h2 = h2.substring(index+1);
				
				index=h2.indexOf(" ");
				String pont;
				if(index!=-1)
				{
					pont = h2.substring(0, index);
					h2 = h2.substring(index+1);
				}
				else pont=h2;
				eredmenylist.append(uid+":"+gid+" ("+pont
						  +")",null);
				index=h2.indexOf(" ");
			}	    
		}
	}
        catch (IOException e) 
	{
		Alert a=new Alert("Error!", "Unknown error : "+e, 
				  null, AlertType.ERROR); 
		a.setTimeout(Alert.FOREVER);
		display.setCurrent(a);
		return false;
        }
	finally
	{
		try
		{
			if (os != null) os.close();
			if (in != null) in.close();
			if (conn != null) conn.close();
		}
		catch(IOException e)
		{
			Alert a=new Alert("Error!", "Unknown error : "+e, 
					  null, AlertType.ERROR); 
			a.setTimeout(Alert.FOREVER);
			display.setCurrent(a);
		}
	}
	return true;
	}

	/**
	 * Sends a bare "EXIT" body with the session cookie and no DATA header; the reply stream is
	 * opened but never read. Errors only raise an alert, and ExitThread shows startlist in every
	 * case.
	 */
	void exit()
	{
		HttpConnection       conn = null;
		InputStream          in   = null;
            OutputStream         os   = null;
		
	       try
		{
			
			conn = (HttpConnection) Connector.open(arenaserver);
			
			conn.setRequestMethod(HttpConnection.POST);
			conn.setRequestProperty("Cookie", cookie);
			os = conn.openOutputStream();
			os.write("EXIT".getBytes());
			os.flush();		
			in = conn.openInputStream(); 
		}
	        catch (IOException e) 
		{
			Alert a=new Alert("Error!", "Unknown error : "+e, 
					  null, AlertType.ERROR); 
			a.setTimeout(Alert.FOREVER);
			display.setCurrent(a);
		}
		finally
		{
			try
			{
				if (os != null) os.close();
				if (in != null) in.close();
				if (conn != null) conn.close();
			}
			catch(IOException e)
			{
				Alert a=new Alert("Error!", "Unknown error : "+e, 
						  null, AlertType.ERROR); 
				a.setTimeout(Alert.FOREVER);
				display.setCurrent(a);
			}
		}
	}

    /**
     * Reports a finished fight; vege passes 0 for a draw, 1 for an own win and 2 for an own loss.
     * Returns false only on an IOException: any status other than '2' shows an alert but still
     * returns true.
     */
    boolean outcome(String userid1, String gladid1, String userid2, String gladid2, int eredmeny)
    {
	    HttpConnection       conn = null;
	    InputStream          in   = null;
	    OutputStream         os   = null;
	    
        try
        {
			// Example: "abc g1 xyz g2 1" is 15 characters, the number sent in the header.
			String szoveg=userid1+" "+gladid1+" "+userid2+" "+gladid2+" "+eredmeny;

		    conn = (HttpConnection) Connector.open(arenaserver);
		    
		    conn.setRequestMethod(HttpConnection.POST);
			conn.setRequestProperty("Cookie", cookie);
			os = conn.openOutputStream();
			os.write(("DATA "+szoveg.length()+" outcome ARENA/0.1\n"+szoveg).getBytes());
			os.flush();		
				
			in = conn.openInputStream(); 

			int ch=in.read();
			if(ch!='2')
			{
				Alert a=new Alert("Error!", 
						  "Unknown error!", 
						  null, AlertType.ERROR); 
				a.setTimeout(Alert.FOREVER);
				display.setCurrent(a);
			}
		}
	    catch (IOException e) 
		{
			Alert a=new Alert("Error!", "Unknown error : "+e, 
			null, AlertType.ERROR); 
			a.setTimeout(Alert.FOREVER);
			display.setCurrent(a);
			return false;
		}
		finally
		{
			try
			{
			if (os != null) os.close();
			if (in != null) in.close();
			if (conn != null) conn.close();
			}
			catch(IOException e)
			{
				Alert a=new Alert("Error!", "Unknown error : "+e, 
						  null, AlertType.ERROR); 
				a.setTimeout(Alert.FOREVER);
				display.setCurrent(a);
			}
		}
		return true;
	}

	/**
	 * Sends the five registration fields space-separated and without a cookie. RegistryThread has
	 * already rejected spaces in userid and passwd and replaced them in the other fields. Returns
	 * true, with an information alert, only on status '2'.
	 */
	boolean registry(String userid, String passwd, String name, String phone, String email)
	{
		HttpConnection       conn = null;
		InputStream          in   = null;
                OutputStream         os   = null;	
	    
	        try
		{
			int hossz=userid.length()+1+passwd.length()+1+name.length()+1
				+phone.length()+1+email.length();

		    conn = (HttpConnection) Connector.open(arenaserver);
		    
		    conn.setRequestMethod(HttpConnection.POST);
		    os = conn.openOutputStream();
		    os.write(("DATA "+hossz+" registry ARENA/0.1\n"+userid+" "+
					passwd+" "+name+" "+phone+" "+email)
			     .getBytes());
		    os.flush();		
		    
		    in = conn.openInputStream(); 
		    
		    
		    
		    int ch=in.read();
		    if(ch=='4')
			{
				Alert a=new Alert("Error!", 
						  "Unsuccessful register!", 
						  null, AlertType.ERROR); 
				a.setTimeout(Alert.FOREVER);
				display.setCurrent(a);
				return false;
				
			}
			else if(ch!='2')
			{
				Alert a=new Alert("Error!", 
						  "Unknown error!", 
						  null, AlertType.ERROR); 
				a.setTimeout(Alert.FOREVER);
				display.setCurrent(a);
				return false;		    
			}
			else
			{
				Alert a=new Alert("Information!", 
						  "Successful register!", 
						  null, AlertType.INFO); 
				a.setTimeout(Alert.FOREVER);
				display.setCurrent(a);
			}
		    
		}
		catch (IOException e) 
		{
			Alert a=new Alert("Error!", "Unknown error : "+e, 
			null, AlertType.ERROR); 
			a.setTimeout(Alert.FOREVER);
			display.setCurrent(a);
			return false;
		}
		finally
		{
			try
			{
			if (os != null) os.close();
			if (in != null) in.close();
			if (conn != null) conn.close();
			}
			catch(IOException e)
			{
				Alert a=new Alert("Error!", "Unknown error : "+e, 
						  null, AlertType.ERROR); 
				a.setTimeout(Alert.FOREVER);
				display.setCurrent(a);
			}
		}
		return true;
	}

	// MicroEmulator shows an alert given with its next screen at once, but queues every other
	// setCurrent: queued too, the alert comes after the "Connecting..." screen and is not covered by it
	void alertSorban(final Alert a, final Displayable kovetkezo)
	{
		// The Runnable runs on the UI event thread after the events already pending; setCurrent(a,
		// kovetkezo) shows kovetkezo once the alert is dismissed.
		display.callSerially(new Runnable()
		{
			public void run()
			{
				display.setCurrent(a, kovetkezo);
			}
		});
	}

	/**
	 * Ends a fight and runs on the Timer thread, called from ArenaTask. A timeout result is
	 * settled through arena.win(). A result for the own side adds 3 points, a draw adds 1 and a
	 * loss adds none, and points change only when outcome returns true. Example: with bal_sajat
	 * false, ertek 2 counts as an own win.
	 */
	void vege(int ertek, String sajatid, String ellenfel)
	{
		// Calling cancel from inside the task's own run lets the current run finish and prevents
		// any later run.
		task.cancel();
		idozito.cancel();
		task=null;
		idozito=null;
		Alert a=null;
		// ertek 0 means the time ran out, 1 or 2 is the winning side
		if(ertek==0)
		{
			// A value of 0 is handled as a tie; 1 or 2 is the winning side, matched to the own
			// side through bal_sajat.
			int gyoztes=arena.win();
			if(gyoztes==0)
			{
				a=new Alert("Draw!", 
						  "Time is elapsed. Score is tied.", 
						  null, AlertType.INFO); 
			    	if(outcome(userid, sajatid, ellenfelid, ellenfel, 0))
			    	{
							// The own gladiator is found by id in each slot rather than through
							// selectedgladiator.
							if(sajat[0]!=null && sajat[0].id.equals(sajatid)) sajat[0].pont++;
							if(sajat[1]!=null && sajat[1].id.equals(sajatid)) sajat[1].pont++;
							if(sajat[2]!=null && sajat[2].id.equals(sajatid)) sajat[2].pont++;
			    	}
			}
			if((gyoztes==1 && bal_sajat) || (gyoztes==2 && !bal_sajat))
			{
				a=new Alert("End!", 
						  "Time is elapsed. The winner is the \""+sajatid+"\" gladiator.", 
						  null, AlertType.INFO); 
			    	if(outcome(userid, sajatid, ellenfelid, ellenfel, 1))
			    	{
							if(sajat[0]!=null && sajat[0].id.equals(sajatid)) sajat[0].pont+=3;
							if(sajat[1]!=null && sajat[1].id.equals(sajatid)) sajat[1].pont+=3;
							if(sajat[2]!=null && sajat[2].id.equals(sajatid)) sajat[2].pont+=3;
			    	}
			}
			if((gyoztes==2 && bal_sajat) || (gyoztes==1 && !bal_sajat))
			{
				a=new Alert("End!", 
						  "Time is elapsed. The winner is the \""+ellenfel+"\" gladiator.", 
						  null, AlertType.INFO); 
				outcome(userid, sajatid, ellenfelid, ellenfel, 2);
			}
		}
		else if((ertek==1 && bal_sajat) || (ertek==2 && !bal_sajat))
		{
			a=new Alert("End!", 
					"The winner is the \""+sajatid+"\"gladiator.", 
					null, AlertType.INFO); 
			if(outcome(userid, sajatid, ellenfelid, ellenfel, 1))
			{
					if(sajat[0]!=null && sajat[0].id.equals(sajatid)) sajat[0].pont+=3;
					if(sajat[1]!=null && sajat[1].id.equals(sajatid)) sajat[1].pont+=3;
					if(sajat[2]!=null && sajat[2].id.equals(sajatid)) sajat[2].pont+=3;
			}
		}
		else if((ertek==2 && bal_sajat) || (ertek==1 && !bal_sajat))
		{
			a=new Alert("End!", 
					"The winner is the \""+ellenfel+"\" gladiator.", 
					null, AlertType.INFO); 
			outcome(userid, sajatid, ellenfelid, ellenfel, 2);
		}
		// If no branch matched, no alert is shown, but Back is still enabled below.
		if(a!=null)
		{
			a.setTimeout(Alert.FOREVER);
			display.setCurrent(a);
		}
		backenabled=true;
	}


	/**
	 * One fight's clock: each run counts a step and repaints the canvas. Once the step limit is
	 * reached or canvas.ertek is non-zero, it records the result, and the next run calls vege
	 * exactly once. Example: if ertek turns 1 on step 37, step 38 calls vege(1, ...).
	 */
	static class ArenaTask extends TimerTask
	{   
	        private final ArenaMidlet midlet;
	    	boolean vege, megnemvolt;
	    	int vegertek, lepes;
	    	ArenaCanvas canvas;
			String sajatnev, ellenfelnev;
	    
	    	public ArenaTask(ArenaMidlet midlet, ArenaCanvas c, String sajat, String ellenfel)
	    	{
		    	this.midlet = midlet;
			megnemvolt=true;
			canvas=c;
		    	lepes=0;
		    	vege=false;
			sajatnev=sajat;
			ellenfelnev=ellenfel;
	    	}
		public void run()
		{
		    	if(vege && megnemvolt)
		    	{
				// Cleared before the call so that no later run can call vege again.
				megnemvolt=false;
		    		midlet.vege(vegertek, sajatnev, ellenfelnev);
		    	}
		    	lepes++;
			canvas.repaint();

		    	// When only the step limit is hit, canvas.ertek is 0 and vege decides the result
		    	// through arena.win().
		    	if(lepes>=ArenaMidlet.MAX_LEPES || canvas.ertek != 0)
			{
			    	vege=true;
			    	vegertek=canvas.ertek;
			}
		}
	}

	/**
	 * Checks the login form, then logs in off the UI thread; on success it shows jateklist and
	 * stores the user id.
	 */
	public static class LoginThread extends Thread
	{
	    	private final ArenaMidlet midlet;
	    	public LoginThread(ArenaMidlet midlet)
	        {
		    	this.midlet=midlet;
	    	}
	        
		public void run()
		{
			String uid    = midlet.login_userid.getString();
			String passwd = midlet.login_passwd.getString();
			// index ends as the first space in uid, or the first in passwd when uid has none. It
			// also picks the message below: -1 means the failure was an empty field. Example: uid
			// "a b" gives index 1 and the space message.
			int index=uid.indexOf(" ");
			if(index==-1)
			{
				index=passwd.indexOf(" ");
			}	    
			if(index!=-1 || uid.length()==0 || passwd.length()==0) 
		    	{
				Alert a;
				if(index==-1)
				{
				    a=new Alert("Error!", "The \"userid\" and the \"password\" fields must be filled.",
						null,  AlertType.ERROR);
				}
				else
				{
				    a=new Alert("Error!", "The \"userid\" and the \"password\" fields mustn't contain space characters.",
  					        null,  AlertType.ERROR);		    
				}
				a.setTimeout(Alert.FOREVER);
				midlet.alertSorban(a,midlet.loginform);
			}
			else
		    	{
	                	// locked covers only the network call; validation errors above leave it
	                	// unset.
	                	midlet.locked = true;
		                if(midlet.login(uid,passwd)) 
		                {
		                    	midlet.display.setCurrent(midlet.jateklist);          
			    		midlet.userid = uid;
				}
		                midlet.locked = false;
			}
		}
	}

	/**
	 * Validates the registration form and registers off the UI thread. All five fields must be
	 * non-empty, and only userid and passwd are checked for spaces.
	 */
	public static class RegistryThread extends Thread
	{
	    	private final ArenaMidlet midlet;
	    	public RegistryThread(ArenaMidlet midlet)
	    	{
		    	this.midlet=midlet;
	    	}
		public void run()
		{
			String userid = midlet.reg_userid.getString();
			String passwd = midlet.reg_passwd.getString();
			String name   = midlet.reg_name.getString();
			String phone  = midlet.reg_phone.getString();
			String email  = midlet.reg_email.getString();
			int index=userid.indexOf(" ");
			if(index==-1)
			{
				index=passwd.indexOf(" ");
			}	    
			if(index!=-1 || userid.length()==0 || passwd.length()==0
					 || name.length()==0 || phone.length()==0 || email.length()==0)
	        {
				Alert a;

			 	if(index==-1)
				{
				    a=new Alert("Error!", "Every field must be filled.",
								null,  AlertType.ERROR);
				}
				else
				{
				    a=new Alert("Error!", "The \"userid\" and the \"password\" fields mustn't contain spaces.",
								null,  AlertType.ERROR);		    
				}
				a.setTimeout(Alert.FOREVER);
     		
				midlet.alertSorban(a,midlet.regform);
			}
			else
			{
            	midlet.locked = true;
				// spaces separate the fields in the request
				if(midlet.registry(userid, passwd, name.replace(' ','_'),
						   phone.replace(' ','_'), email.replace(' ','_')))
				{
					// On success the user returns to the start list to log in.
					midlet.display.setCurrent(midlet.startlist);  		
				}
				midlet.locked = false;
			}
		}
	}

	/**
	 * Sends the edited body; rajzcanvas.modify() runs only when modifybody returns true.
	 */
	public static class ModifyBodyThread extends Thread
	{
	    	private final ArenaMidlet midlet;
	    	public ModifyBodyThread(ArenaMidlet midlet)
	    	{
			this.midlet=midlet;
		}
		public void run()
		{
			midlet.locked=true;
			if(midlet.modifybody())
			{
				midlet.rajzcanvas.modify();
			}	
			midlet.locked=false;
		}
	}
    
	/**
	 * Validates and sends a new name for the selected gladiator. Spaces become underscores, and
	 * the name is then rejected if it is empty or equal to another own gladiator's id; keeping the
	 * selected gladiator's current name passes. Example: with ids "a" and "b" and slot 0 selected,
	 * the new name "b" is rejected.
	 */
	public static class ModifyNameThread extends Thread
	{
	    	private final ArenaMidlet midlet;
	    	public ModifyNameThread(ArenaMidlet midlet)
	    	{
		    	this.midlet=midlet;
		}
		public void run()
	        {
			String nev=midlet.gladiatornev.getString().replace(' ','_');
			boolean jo=true;
			if(nev.length()==0) jo=false;
	    		for(int i=0;i<3;i++)
	    		{
			    	if(midlet.selectedgladiator!=i && midlet.sajat[i]!=null && midlet.sajat[i].id.equals(nev)) jo=false;
	    		}
		
			if(jo)
			{
				midlet.locked=true;
				// On success, sajat and all three lists are updated; eredmenygladiatorlist is one
				// entry ahead because of its "User list" row.
				if(midlet.modifyname(midlet.sajat[midlet.selectedgladiator].id, nev))
				{
				    	midlet.sajat[midlet.selectedgladiator].id=nev;
					midlet.rajzgladiatorlist.set(midlet.selectedgladiator, nev, null);
					midlet.gladiatorlist.set(midlet.selectedgladiator, nev, null);
					midlet.eredmenygladiatorlist.set(midlet.selectedgladiator+1, nev, null);
				}
				midlet.locked=false;
				midlet.display.setCurrent(midlet.rajzgladiatorlist);		  
			}
			else
			{
				Alert a=new Alert("Error!", "Wrong gladiator name!",
						null,  AlertType.ERROR);
				a.setTimeout(Alert.FOREVER);
		
				midlet.alertSorban(a, midlet.gladiatornev);
			}
		}
	}

	/**
	 * Logs out on the server, then returns to the start list whatever the result.
	 */
	public static class ExitThread extends Thread
	{
	    	private final ArenaMidlet midlet;
	    	public ExitThread(ArenaMidlet midlet)
	    	{
		    	this.midlet=midlet;
		}
		
		public void run()
		{
			midlet.exit();
			midlet.display.setCurrent(midlet.startlist);
		}
	}

	/**
	 * Shows the server's changes text in an alert that leads back to jateklist; on failure the
	 * text is empty.
	 */
	public static class ChangesThread extends Thread
	{
		private final ArenaMidlet midlet;
		public ChangesThread(ArenaMidlet midlet)
	    	{
			this.midlet=midlet;
		}
	    	public void run()
		{
			midlet.locked=true;
			String s=midlet.getChanges();
			midlet.locked=false;
			Alert a=new Alert("Changes", s, null, AlertType.INFO);
			a.setTimeout(Alert.FOREVER);
			midlet.display.setCurrent(a,midlet.jateklist);
		}
	}
/**
 * Prepares a fight for the gladiator chosen in gladiatorlist. It fetches the opponent, places both
 * gladiators in the arena, creates a fresh ArenaTask and shows harclist, from which commandAction
 * starts the timer.
 */
public static class GladiatorThread extends Thread
	{
	    	private final ArenaMidlet midlet;

	    public GladiatorThread(ArenaMidlet midlet)
	    {
		  this.midlet=midlet;
	    }
		
		public void run()
		{
			midlet.selectedgladiator=midlet.gladiatorlist.getSelectedIndex();
		midlet.locked=true;
		// getGladiator also sets ellenfelid and the static start positions as side effects, which
		// the arena.init calls below use.
		midlet.ellenfel=midlet.getGladiator(midlet.userid, midlet.sajat[midlet.selectedgladiator].id);
		midlet.locked=false;
		// no opponent: getGladiator's alert goes back to the gladiator list
		if(midlet.ellenfel==null) return;
		// the left side of the arena belongs to the player when bal_sajat is set
		if(ArenaMidlet.bal_sajat) midlet.arena.init(midlet.sajat[midlet.selectedgladiator], midlet.ellenfel, ArenaMidlet.randomx1, ArenaMidlet.randomy1, ArenaMidlet.randomx2, ArenaMidlet.randomy2);
		else midlet.arena.init(midlet.ellenfel, midlet.sajat[midlet.selectedgladiator], ArenaMidlet.randomx1, ArenaMidlet.randomy1, ArenaMidlet.randomx2, ArenaMidlet.randomy2);
		// A new task is made for each fight, since a TimerTask that has already been scheduled
		// cannot be scheduled again.
		midlet.task = new ArenaTask(midlet, midlet.canvas, midlet.sajat[midlet.selectedgladiator].id, midlet.ellenfel.id);
		// harclist is rebuilt each time; index 0 is the own gladiator and index 1 the opponent,
		// which commandAction relies on.
		midlet.harclist=new List("Arena", Choice.IMPLICIT);
		midlet.harclist.append(midlet.userid+":"+midlet.sajat[midlet.selectedgladiator].id, null);
		midlet.harclist.append(midlet.ellenfelid+":"+midlet.ellenfel.id, null);
		midlet.harclist.addCommand(midlet.c_select);
		midlet.harclist.addCommand(midlet.c_ok);
		midlet.harclist.setCommandListener(midlet);
		midlet.display.setCurrent(midlet.harclist);
	    }
	}
	
/**
 * Builds an empty user ranking list and fills it through usereredmeny. It shows the list, or falls
 * back to eredmenygladiatorlist when usereredmeny returns false.
 */
public static class UsereredmenyThread extends Thread
	{
	    	private final ArenaMidlet midlet;
	    	int index;
	    public UsereredmenyThread(ArenaMidlet midlet, int index)
	    {
		  this.midlet=midlet;
		  this.index=index;
	    }
		
		public void run()
		{
			midlet.usereredmenylist=new List("Arena", Choice.IMPLICIT);
			midlet.usereredmenylist.addCommand(midlet.c_back);
			midlet.usereredmenylist.setCommandListener(midlet);
			if(midlet.usereredmeny()) midlet.display.setCurrent(midlet.usereredmenylist);
			else midlet.display.setCurrent(midlet.eredmenygladiatorlist);
	    }
	}
	
	/**
	 * Works like UsereredmenyThread for one gladiator's ranking; index is the position in
	 * eredmenygladiatorlist.
	 */
	public static class EredmenyThread extends Thread
	{
	    	private final ArenaMidlet midlet;
	    	int index;
	    public EredmenyThread(ArenaMidlet midlet, int index)
	    {
		  this.midlet=midlet;
		  this.index=index;
	    }
		
		public void run()
		{
			// A fresh list each time, so entries from an earlier request are not kept.
			midlet.eredmenylist=new List("Arena", Choice.IMPLICIT);
			midlet.eredmenylist.addCommand(midlet.c_back);
			midlet.eredmenylist.setCommandListener(midlet);
			// entry 0 of the list is the user list, gladiators start at 1
			if(midlet.eredmeny(index-1)) midlet.display.setCurrent(midlet.eredmenylist);
			else midlet.display.setCurrent(midlet.eredmenygladiatorlist);   
		}
	}
	
	/**
	 * Splash screen that draws arenaimage with its center at the center of the canvas, as set by
	 * the VCENTER | HCENTER anchor.
	 */
	static class ArenaImageCanvas extends Canvas
	{
		private final ArenaMidlet midlet;
		ArenaImageCanvas(ArenaMidlet midlet)
    		{
			this.midlet=midlet;
		}
		protected void paint(Graphics g)
		{
			g.drawImage(midlet.arenaimage, getWidth()/2, getHeight()/2, Graphics.VCENTER | Graphics.HCENTER); 
		}
	}
	
	/**
	 * Declared here but created in the constructor; commandAction compares against it to leave the
	 * splash screen.
	 */
	ArenaImageCanvas     arenaimagecanvas;

}
