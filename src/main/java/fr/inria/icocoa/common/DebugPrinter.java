package fr.inria.icocoa.common;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.SimpleLayout;

/**
 * Cette classe permet de tracer l'execution du programme à travers un Logger log4j.
 * Chaque message est envoyé avec un niveau : DEBUG, INFO, WARN, ERROR ou FATAL. <br>
 * Le message est écrit si son niveau est supérieur ou égal au DebugLevel courant. <br>
 * Un DebugLevel négatif désactive la trace.
 */
public class DebugPrinter {	
	public static final int DEBUG	 	= 0;
	public static final int INFO 	 	= 1;
	public static final int WARN		= 2;
	public static final int ERROR		= 3;
	public static final int FATAL		= 4;


	
	/**
	 * Ce Logger va être chargé tour à tour par les différents fichier de properties définit où depuis le programme.
	 */
	static Logger logger = Logger.getLogger(DebugPrinter.class);
	private static boolean isDebugMode;
	private static int debugLevel = 0;
	
	//Default attributes
	private static final String DEFAULT_LOG4J_PROPERTY_FILE = "."+System.getProperty("file.separator")+"log4j.prop";
	private static final int DEFAULT_DEBUGLEVEL = 0; //DEBUG
	/**
	 * Static fields initialize in textual order, so logger and this appender must stay above the
	 * static block, which calls loadLog4JPropertyFile and uses both.
	 */
	private static Appender default_appender = new ConsoleAppender(new SimpleLayout(),"System.err");
	
	
	//Loads default configuration
	static{
		// The log4j.configfile system property overrides the default "./log4j.prop".
		String localPropertyFile = System.getProperty("log4j.configfile");
		if(localPropertyFile == null){
			localPropertyFile = DEFAULT_LOG4J_PROPERTY_FILE;
		}
		loadLog4JPropertyFile(localPropertyFile);
		try{
			// Integer.parseInt throws NumberFormatException on null as well as on bad text, so a
			// missing log4j.debuglevel property also falls back to DEBUG (0).
			int debuglevel = Integer.parseInt(System.getProperty("log4j.debuglevel"));
			setDebugLevel(debuglevel);
		}catch( NumberFormatException nfe ){
			setDebugLevel(DEFAULT_DEBUGLEVEL);
		}	
	}
	
	/**
	 * Envoie au logger un objet String avec un saut de ligne au debut
	 * 
	 * @param str La chaíne de charactères qui sera envoyé dans la sortie.
	 */
	public static void print (String str, int level){
		if(isDebugMode){
			String s = "\n";
			
			// trace[0] is this method, so trace[1] is the caller whose location prefixes the
			// message. A VM may omit frames and return a shorter array; the catch then writes
			// "Somewhere".
			StackTraceElement[] trace = (new Throwable()).getStackTrace();
			try{			
				s += trace[1].toString()+" >> "+str+"\n";
			}catch( IndexOutOfBoundsException ioobe ){
				s += "Somewhere >> "+str+"\n";
			}	
			logMessage( s, level );
		}	
	}
	
	/**
	 *	Imprime une liste des objet de type K.
	 * 
	 * @param v la liste à imprimer. C'est une liste de K
	 * @param message Un message à rajouter avant d'imprimer la liste
	 */
	public static<K> void print(List<K> v, String message, int level){
		if(isDebugMode){
			String s = "\n";
			StackTraceElement[] trace = (new Throwable()).getStackTrace();
			try{
				s += trace[2].toString()+" >>  "+message
					+ "\n\t***********************************************\n";
	
			}catch(IndexOutOfBoundsException ioobe){
				s += "Somewhere >>  "+message
				+ "\n\t***********************************************\n";
			}finally{
				// Elements are numbered from 0, and null ones are written as "null"; for example,
				// ["a", null] gives "\t0 : a" and "\t1 : null".
				if(v!=null){
					if(v.size() != 0){
						int i = 0;
						for(Object element : v){
							if(element!=null)
								s += "\t"+(i++)+" : "+element.toString()+"\n";
							else
								s += "\t"+(i++)+" : "+null+"\n";
						}
					}else{
						s += "\tempty\n";
					}
				}else{
					s+="\tnull\n";
				}	
				s+="\t***********************************************\n";
			}
			logMessage( s, level );
		}	
	}
	
	/**
	 * Imprime une liste de type Map.
	 * 
	 * @param m La liste à imprimer
	 * @param message Le message à rajouter avant d'afficher la liste
	 */
	public static <T,K>void print(Map<T,K> m, String message, int level){
		if(isDebugMode){
			String s = "\n";
			StackTraceElement[] trace = ( new Throwable() ).getStackTrace();
			try{
				s += trace[2].toString()+" >> "+message
					+ "\n\t***********************************************\n";
				
			}catch( IndexOutOfBoundsException ioobe ){
				s += "Somewhere >>  "+message
				+ "\n\t***********************************************\n";
			}finally{
				if(m!=null){
					if(m.size() != 0){
						for(Object key :new ArrayList<T> (m.keySet())){
								s += "\t"+key+" : "+m.get(key)+"\n";
						}
					}else{
						s += "\tempty\n";
					}
				}else{
					s+="\tnull\n";
				}
				s+="\t***********************************************\n";
			}
			logMessage( s, level );
		}	
	}
	
	/**
	 * Imprime une trace d'une Exception
	 * 
	 * @param trace La trace que l'on veut imprimer
	 * @param str un message à rajouter avant l'affichage de la trace
	 */
	public static void print (StackTraceElement[] trace, String str, int level){
		// Unlike the collection overloads, this one and print(Exception) build the text even when
		// tracing is off; logMessage still drops it then.
		String s = "Exception = "+str+"\n";
		for (int i=0; i < trace.length; i++)
			s += "\tat " + trace[i]+"\n";
		
		logMessage( s, level );
	}
	
	
	/**
	 * Imprime la trace d'une Exception
	 * 
	 * @param e L'exception à imprimer
	 */
	public static void print(Exception e, int level){
		String s = e.getClass().getName()+" = "+e.getLocalizedMessage()+"\n";
		for (int i=0; i < e.getStackTrace().length; i++)
			s += "\tat " + e.getStackTrace()[i]+"\n";
		logMessage( s, level );
	}
	
	
	/**
	 * Imprime une liste de type HashMap.
	 * 
	 * @param m La liste à imprimer
	 * @param message Le message à rajouter avant d'afficher la liste
	 */
	public static <T,K>void print(HashMap<T,K> m, String message, int level){
		if(isDebugMode){
			String s = "\n";
			StackTraceElement[] trace = ( new Throwable() ).getStackTrace();
			try{				
				s += trace[2].toString()+" >> "+message
					+ "\n\t***********************************************\n";	
			}catch( IndexOutOfBoundsException ioobe ){
				s += "Somewhere >>  "+message
				+ "\n\t***********************************************\n";
			}finally{
				if(m!=null){
					if(m.size() != 0){
						for(Object key : new ArrayList<T> (m.keySet())){
								s += "\t"+key+" : "+m.get(key)+"\n";
						}
					}else{
						s += "\tempty\n";
					}
				}else{
					s+="\tnull\n";
				}
				s+="\t***********************************************\n";
			}
			logMessage( s, level );
		}	
	}
	
	/**
	 * Affiche le message passé en paramétre avec log4j
	 * 
	 * @param message
	 * @param level
	 */
	private static void logMessage(String message, int level){
		if(isDebugMode){
			
			// A message is written only when its level is at or above debugLevel; at WARN (2),
			// only WARN, ERROR and FATAL pass. A level outside 0..4 matches no case and is
			// dropped.
			switch(level){
				case DEBUG : {
					if((DEBUG>=debugLevel))
						logger.debug(message);				
				}break;
				case INFO : {
					if((INFO>=debugLevel))
						logger.info(message);
				}break;
				case WARN : {
					if(WARN>=debugLevel)
						logger.warn(message);
				}break;
				case ERROR : {
					if((ERROR>=debugLevel))
						logger.error(message);
				}break;
				case FATAL : {
					if((FATAL>=debugLevel))
						logger.fatal(message);
				}break;
			}
		}
	}
	
	/**
	 * Change le paramétre du niveau de trace, ce qui influencera sur quels message seront écrit dans la sortie.
	 * ***** Un DebugLevel supérieur à FATAL (4) est ramené à FATAL *****
	 * ***** Un DebugLevel inférieur à DEBUG (0) équivaut tout simplement à désactivé le compteur de trace *****
	 * 
	 * @param level Le levelau quel on veut passer le logger.
	 */
	public static void setDebugLevel (int level){
		// A negative level is stored as is and turns tracing off. A level above FATAL is stored as
		// FATAL, so 7 becomes 4.
		debugLevel = level;
		if(level<=-1)
			isDebugMode = false;
		else{
			isDebugMode = true;
			if(level > FATAL)
				debugLevel = FATAL;
		}
	}
	
	/**
	 * 
	 * @return Le niveau de trace actuel.
	 */
	public static int getDebugLevel(){
		return debugLevel;
	}
	
	/**
	 * Charge le fichié de properties sur log4j.
	 * 
	 * Si le fichié n'existe pas le logger chargera la configuration par défaut 
	 * @param filePath Le chemin du fichié de properties
	 */
	public static void loadLog4JPropertyFile(String filePath){	
		System.err.println("Enter DebugPrinter::loadLog4JPropertyFile ---> filePath = "+filePath);

		/*
		 * On supprimme l'apander par défaut
		 */
		logger.removeAppender(default_appender);
		
		// If the file is missing, log4j is not reconfigured and keeps whatever configuration it
		// already had.
		if(new File(filePath).exists()){
			PropertyConfigurator.configure(filePath);
		}else{
			 System.err.println("File "+filePath+" not exists => Default config");
			 
		}
	}

	public static boolean isDebugMode() {
		return isDebugMode;
	}

	/**
	 * Independent of the level: switching back on after a negative level lets every message
	 * through, since all level constants exceed it.
	 */
	public static void setDebugMode(boolean isDebugMode) {
		DebugPrinter.isDebugMode = isDebugMode;
	}
	
}
