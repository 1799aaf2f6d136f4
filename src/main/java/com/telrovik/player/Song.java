package com.telrovik.player;

import java.io.Serializable;

/**
 * One playable or downloadable track: an id, a name, its address (a file path or a URL), the
 * user it belongs to and a type.
 */
public class Song implements Serializable {
	/**
	 * Stored in the serializable Playlist, so it must be serializable too.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String addres;
	private String userName;
	private String type;

	/**
	 * id arrives as text and must parse as an int, or a NumberFormatException is thrown.
	 */
	public Song(String id, String name, String addres, String userName, String type) {
		this.id = Integer.parseInt(id);
		this.name = name;
		this.addres = addres;
		this.userName = userName;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddres() {
		return addres;
	}

	public String getUserName() {
		return userName;
	}

	public String getType() {
		return type;
	}
}
