/*
 * Marks a CropPoints subtype for generated Parcel support.
 */
package com.evnovex.pressengine.Model;

import org.parceler.Parcel;

@Parcel
public class Ratio1x1 extends CropPoints {
}
