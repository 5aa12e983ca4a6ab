package helper;

/**
 * One song of the device's media library, with the user's favourite mark.
 */
public class Song {

	/**
	 * The media library's _ID, also the key of the saved favourite mark.
	 */
	private long id;
	private String title, artist, path;
	private boolean fav;
	// index of this song in the player's title-sorted song list
	private int defaultSongPosition;

	/**
	 * defaultSongPosition stays 0 until setDefaultSongPosition is called.
	 */
	public Song(long id, String title, String artist, String path, boolean fav) {
		this.id = id;
		this.title = title;
		this.artist = artist;
		this.path = path;
		this.fav = fav;
	}

	public long getID() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}

	public String getPath() {
		return path;
	}

	public boolean getFav() {
		return fav;
	}

	public void setFav(boolean fav) {
		this.fav = fav;
	}

	public int getDefaultSongPosition() {
		return defaultSongPosition;
	}

	public void setDefaultSongPosition(int defaultSongPosition) {
		this.defaultSongPosition = defaultSongPosition;
	}
}
