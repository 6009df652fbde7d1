/*
 * Single callback through which a fragment passes one string to its listener.
 */
package com.beldatia.im.interfaces;

public interface OnFragmentInteractionListener {
    void onFragmentInteraction(String string);
}
