/*
 * Keeps an ordered, growable list of Variant values with zero-based access and a count. Membership
 * checks and removal match items by equality.
 */
package com.google.appinventor.components.runtime.collections;

import com.google.appinventor.components.runtime.variants.Variant;

import java.util.ArrayList;

public class Collection {
    private ArrayList<Variant> list = new ArrayList<Variant>();

    public Collection()
    {
        
    }
    
    public void Clear()
    {
        list.clear();
    }
    
    public void Add(Variant item)
    {
        list.add(item);
    }
    
    public Variant Item(int index)
    {
        // Throws IndexOutOfBoundsException when index is below 0 or not below Count().
        return list.get(index);
    }
    
    public int Count()
    {
        return list.size();
    }
    
    public boolean Contains(Variant item)
    {
        return list.contains(item);
    }
    
    public void Remove(Variant item)
    {
        // Removes only the first equal item, and does nothing if none matches.
        list.remove(item);
    }
}
