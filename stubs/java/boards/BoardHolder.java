// Stand-in for a library holder the XP board's list callback reads (renamed boards.BoardHolder): owner = the screen.
package boards;

public class BoardHolder {
    public Object owner;

    public BoardHolder(Object owner) {
        this.owner = owner;
    }
}
