/*
 * Holds one reading place: a book id, a menu entry id and that entry's title text.
 * ContentsActivity saves or updates it, and ReadActivity reads it back by bookId.
 */
package com.norsazo.xuexi.bean;

/**
 * The section last opened in a book; one FinalDb row per bookId.
 */
public class LastReadPage {
    /**
     * Stays 0 on a page built for save. Rows read back by findAllByWhere are the ones that get
     * passed to update.
     */
    private int id;
    private String bookId;
    private String menuId;
    /**
     * Shown as the reader's title before the menu reply arrives.
     */
    private String unitText;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public String getMenuId() { return menuId; }
    public void setMenuId(String menuId) { this.menuId = menuId; }
    public String getUnitText() { return unitText; }
    public void setUnitText(String unitText) { this.unitText = unitText; }
}
