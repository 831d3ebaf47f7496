/*
 * Declares the callback through which a pager adapter asks its host to show a page.
 */
package com.pt.prixapps.iqtest.interfaces;

public interface ViewPagerListener {
    void pageChanger(int page);
}
