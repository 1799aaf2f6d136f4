package com.telrovik.player;

/**
 * Handles downloading logistics. Specifically determines destination
 * and filename of downloaded files.
 * 
 *
 */
public class DownloadHelper 
{
	/**
	 * Get specific filename to be used for download.
	 * @param song
	 * @param extension
	 * @return
	 */
    public static String getFileName(Song song, String extension){
        // The extension argument is ignored and the result always ends in ".mp3", e.g. "Song.mp3".
        String fileName = "";
        fileName = song.getName() + ".mp3";
        return fileName;
    }

    public static String getFileName(String url){
        String fileName = "";
        if(url.equals("http://m.player.example/client/android/client_radio.apk"))
        {
        fileName = "Client_5Sing.apk";
        }
        else
        {
        fileName = "radio.apk";
        }
     
        return fileName;
    }
	/**
	 * Get filepath relative to the download directory.
	 * @param song
	 * @return
	 */
    public static String getRelativePath(Song song){
    	// The folder is named after the song's user, after Tools.replaceInvalidChar is applied.
    	return Tools.replaceInvalidChar(song.getUserName());
    }
    
    public static String getAbsolutePath(Song song, String dir){
        // dir must end with a separator; no separator is added between dir and the folder name.
        return dir + getRelativePath(song);
    }
    
    public static String getRelativePath(){
    	String appDir = "apk";
    	return appDir;
    }
    
    public static String getAbsolutePath(String dir){
        return dir + getRelativePath();
    }
}
