/*
 * Marks a CropPoints subtype for parceling without adding any fields of its own.
 */
package com.evnovex.pressengine.Model;

import org.parceler.Parcel;

@Parcel
public class FlexRatio extends CropPoints {

}
