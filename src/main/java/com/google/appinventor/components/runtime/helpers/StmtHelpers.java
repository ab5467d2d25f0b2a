/*
 * Gives for-each loops one way to read a count and items from either an array variant or an object
 * variant that wraps a Collection. Any other variant fails with a ClassCastException.
 */
package com.google.appinventor.components.runtime.helpers;

import com.google.appinventor.components.runtime.Arrays;
import com.google.appinventor.components.runtime.collections.Collection;
import com.google.appinventor.components.runtime.variants.ArrayVariant;
import com.google.appinventor.components.runtime.variants.IntegerVariant;
import com.google.appinventor.components.runtime.variants.ObjectVariant;
import com.google.appinventor.components.runtime.variants.Variant;

public final class StmtHelpers {

	public static int forEachCount(Variant collection) {
		// Arrays get the bound that Arrays.UBound reports for dimension 1. Anything else is
		// unwrapped as a Collection and gives its Count().
		return collection instanceof ArrayVariant ?
			Arrays.UBound(collection, 1) : ((Collection) ((ObjectVariant) collection).getObject()).Count();
	}

	public static Variant forEachItem(Variant collection, int index) {
		// Arrays are subscripted with one integer index, while collections use Item(index), which
		// is zero-based.
		return collection instanceof ArrayVariant ?
			((ArrayVariant) collection).array(new Variant[] { IntegerVariant.getIntegerVariant(index) }) :
			((Collection) ((ObjectVariant) collection).getObject()).Item(index);
	}
}
