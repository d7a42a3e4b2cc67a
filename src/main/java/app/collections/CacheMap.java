/*
 * Keeps a hash index from key to list node beside the inherited insertion-ordered list. Key
 * lookups skip the linear scan that way. New entries are added to both structures, and findNode
 * reads only the index.
 */
package app.collections;

import java.util.HashMap;
import java.util.Map;

public class CacheMap extends LinkedMap {
    private HashMap cache = new HashMap<>();

    @Override
    protected Node findNode(final Object key) { return (Node)cache.get(key); }

    public boolean contains(final Object key) { return this.cache.containsKey(key); }

    @Override
    public Object putOrGet(final Object key, final Object value) {
        // An existing key keeps its old value, which is returned. A new key is appended to the
        // list and indexed, and the method returns null.
        Node found = findNode(key);
        if(found != null)
            return found.value;
        else
            cache.put(key, addNode(key, value));
        return null;
    }

    @Override
    public Object remove(final Object key) {
        // super.remove locates the node through the overridden findNode, so the index entry must
        // still exist while it runs; only afterwards is it dropped.
        final Object value = super.remove(key);
        cache.remove(key);
        return value;
    }

    public Map.Entry entryFor(Object key) {
        if(contains(key)) return ((Node)cache.get(key)).previous;
        return null;
    }
}
