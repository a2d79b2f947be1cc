/*
 * Plain holder of the settings for drawing a contact avatar: name, label, a LetterTileDrawable
 * photo type, scale, vertical offset and whether the tile is circular. The static presets are
 * single shared instances that set only type and circular, leaving name and label null.
 */
package U;

public class AvatarSpec {
	
	public static AvatarSpec DEFAULT = new AvatarSpec();
	public static AvatarSpec SQUARE = new AvatarSpec(null, null, LetterTileDrawable.PHOTO_TYPE_ALT_PERSON, false);
	public static AvatarSpec CIRCLE = new AvatarSpec(null, null, true);
	public static AvatarSpec CIRCLE_ALT = new AvatarSpec(null, null, LetterTileDrawable.PHOTO_TYPE_ALT_PERSON, true);
	
    public String name;
    public String label;
    public int type = LetterTileDrawable.PHOTO_TYPE_PERSON;
    public float scale = 1.0f;
    public float offset = 0.0f;
    public boolean circular = false;

    public AvatarSpec() { }

    public AvatarSpec(String name, String label, int type, float scale, float offset, boolean circular) {
    	this.name = name;
    	this.label = label;
    	this.type = type;
    	this.scale = scale;
    	this.offset = offset;
    	this.circular = circular;
    }

    /**
     * Keeps scale at 1 and offset at 0, the same values the field initialisers give.
     */
    public AvatarSpec(String name, String label, int type, boolean circular) {
    	this(name, label, type, 1.0f, 0.0f, circular);
    }

    public AvatarSpec(String name, String label, boolean circular) {
    	this(name, label, LetterTileDrawable.PHOTO_TYPE_PERSON, 1.0f, 0.0f, circular);
    }
}
