// Stand-in for the Maps add-on's Overlay: something a MapView keeps on top of its map.
package com.google.android.maps;

public abstract class Overlay {
}
