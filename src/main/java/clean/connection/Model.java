/*
 * Holds one row of the level list: either a group header made by the one-argument constructor, or
 * a tier entry with an icon resource and four display strings.
 */
package clean.connection;

public class Model {

    private String title;
    private String level;
    private String karma;
    private String counter;
    private int icon;
    private boolean isGroupHeader = false;  // Cabecera de grupo.

    /**
     * Header rows get -1 as icon and null for the other strings; the flag is set after delegating
     * because the five-argument constructor leaves it false.
     */
    public Model(String title) {
        // groupheader Model
        this(-1,title,null,null,null);
        isGroupHeader = true;
    }

    public Model (int icon, String title, String karma, String counter, String level) {

        this.icon = icon;
        this.title = title;
        this.counter = counter;
        this.karma = karma;
        this.level = level;
    }

    public int getIcon() {
        return this.icon;
    }

    public String getTitle() {
        return this.title;
    }

    public String getKarma() {
        return this.karma;
    }

    public String getLevel() {
        return this.level;
    }



    public String getCounter() {
        return this.counter;
    }

    public boolean isGroupHeader() {
        return isGroupHeader;
    }

}
