/*
 * Mutable generic pair whose public Key and Value fields stay null unless assigned.
 */
package com.obsarex.licaiwu.model;

public class KeyValuePair<K,V> {

    public KeyValuePair() 
    {
       
    }
    public KeyValuePair(K key, V value) 
    {
        super();
        Key = key;
        Value = value;
    }
    public K Key;
    public V Value;
    
    
}
