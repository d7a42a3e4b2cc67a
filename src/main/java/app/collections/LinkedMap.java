/*
 * Stores key/value entries in a doubly linked list in insertion order, with lookup by a linear key
 * scan. Every iterator handed out is recorded in a weak map, and remove notifies each live one
 * before unlinking a node. That lets an iterator keep going after the node under its cursor is
 * removed. Ascending and descending iterators stop at the boundary node captured when they were
 * created. The forward iterator follows links live, so it also sees entries appended later.
 */
package app.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class LinkedMap implements Iterable {
    Node head;
    private Node tail;
    /**
     * Updated by addNode and remove so size() needs no traversal.
     */
    private int count;

    public Map.Entry getHead() {
        return head;
    }

    /**
     * Returns the first node whose key equals the argument, or null when the list is empty or the
     * key is absent. Stored keys must be non-null because equals is called on them.
     */
    protected Node findNode(final Object key) {
        Node node = head;
        while(node != null && !node.key.equals(key))
            node = node.next;
        return node;
    }

    public ForwardIterator forwardIterator() {
        ForwardIterator forwardIterator = new ForwardIterator();
        iterators.put(forwardIterator, Boolean.FALSE);
        return forwardIterator;
    }

    public Map.Entry getTail() {
        return tail;
    }


    /**
     * Appends at the tail without checking for duplicates, which is left to callers such as
     * putOrGet. On an empty list the new node becomes both head and tail.
     */
    protected Node addNode(final Object key, final Object value) {
        final Node node = new Node(key, value);
        count++;
        if (tail == null) {
            head = node;
        } else {
            tail.next = node;
            node.previous = tail;
        }
        tail = node;
        return node;
    }

    @Override
    public boolean equals(Object that) {
        if(that == this)
            return true;
        boolean result = true;
        // Two lists are equal when they have the same size and their entries match pairwise in
        // order, using Node.equals on key and value.
        if(that instanceof LinkedMap) {
            if(size() == ((LinkedMap)that).size()) {
                Iterator a = this.iterator(), b = ((LinkedMap)that).iterator();
                Object valA, valB;
                while(a.hasNext() && b.hasNext()) {
                    if(((valA = a.next()) == null && (valB = b.next()) != null) ||
                            (valA != null && !((Map.Entry)valA).equals(valB = b.next()))) {
                        result = false;
                        break;
                    }
                }
                if(a.hasNext() || b.hasNext())
                    result = false;
            } else
                result = false;
        } else
            result = false;
        return result;
    }

    /**
     * Does not replace an existing value. Putting A=1 then A=2 returns 1 and leaves A=1 stored. A
     * new key returns null.
     */
    public Object putOrGet(final Object key, final Object value) {
        Node found = findNode(key);
        if(found != null)
            return found.value;
        else
            addNode(key, value);
        return null;
    }

    public Object remove(final Object key) {
        final Node node = findNode(key);
        if(node == null)
            return null;
        count--;
        // Iterators are told before unlinking, so the removed node's next and previous links are
        // still intact for them to step across.
        if(!iterators.isEmpty()) for(RemovalListener iterator:(Set<RemovalListener>)iterators.keySet()) iterator.onRemove(node);
        Node leftNode = node.previous;
        Node rightNode = node.next;
        if (leftNode != null) {
            leftNode.next = rightNode;
        } else {
            head = rightNode;
        }
        if (rightNode != null) {
            rightNode.previous = leftNode;
        } else {
            tail = leftNode;
        }
        // Clearing the links of the detached node keeps it from holding on to its former
        // neighbours.
        node.next = node.previous = null;
        return node.value;
    }

    @Override
    public int hashCode() {
        int hashCode = 0;
        // A plain sum, so the order of entries does not change the result, and equal lists give
        // equal hashes.
        for(Map.Entry node : (Iterable<Map.Entry>)this) hashCode += node.hashCode();
        return hashCode;
    }

    @Override
    public Iterator iterator() {
        // Bounded by the tail at creation time, so entries appended during iteration are not
        // visited. An empty list yields a null cursor, so hasNext is false at once.
        AscendingIterator itt = new AscendingIterator(head, tail);
        iterators.put(itt, Boolean.FALSE);
        return itt;
    }

    public int size() {
        return count;
    }

    @Override
    public String toString() {
        // Entries A=1 and B=2 give "[A=1, B=2]".
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        final Iterator it = iterator();
        while (it.hasNext()) {
            sb.append(((Map.Entry) it.next()).toString());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Immutable entry. Both key and value must be non-null, since equals and hashCode call methods
     * on them.
     */
    static class Node implements Map.Entry {
        final Object key;
        final Object value;
        Node next, previous;

        Node(final Object key, final Object value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object that) {
            boolean result = true;
            if(that == this)
                return true;
            else {
                if(that instanceof Node) {
                    if(!(this.key.equals(((Node)that).key) && this.value.equals(((Node)that).value)))
                        result = false;
                } else
                    return false;
            }
            return result;
        }

        @Override
        public Object getKey() {
            return key;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            // Key hash XOR value hash.
            return key.hashCode() ^ value.hashCode();
        }

        /**
         * Values inside entries are not mutable.
         * @param value Incompatible value
         * @throws UnsupportedOperationException always
         */
        @Override
        public Object setValue(Object value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    interface RemovalListener {
        void onRemove(final Node node);
    }

    /**
     * Used as a set of live iterators. Weak keys let an abandoned iterator be garbage-collected
     * without being unregistered.
     */
    private WeakHashMap iterators = new WeakHashMap();

    private class ForwardIterator implements Iterator, RemovalListener {
        private Node current = null;
        private boolean beforeStart = true;

        ForwardIterator() { }

        @Override
        public void onRemove(final Node node) {
            // Stepping back to the previous node means the next call follows previous.next, which
            // remove has relinked to the node after the removed one. If the head was removed, the
            // iterator restarts at the new head.
            if(node == this.current) {
                this.current = this.current.previous;
                this.beforeStart = this.current == null;
            }
        }

        @Override
        public Map.Entry next() {
            // Returns null instead of throwing once the end is passed.
            if (beforeStart) {
                beforeStart = false;
                current = head;
            } else {
                current = current != null ? current.next : null;
            }
            return current;
        }

        @Override
        public boolean hasNext() {
            // Before the first call it depends only on whether the list is empty; after that a
            // following node must exist.
            return beforeStart ? head != null : current != null && current.next != null;
        }
    }

    static class AscendingIterator extends LinkedIterator {
        AscendingIterator(Node cursor, Node end) { super(cursor, end); }

        @Override Node stepCursor(Node cursor) { return cursor.next; }

        @Override Node stepBoundary(Node boundary) { return boundary.previous; }
    }

    private static class DescendingIterator extends LinkedIterator {
        DescendingIterator(Node cursor, Node end) { super(cursor, end); }

        @Override Node stepCursor(Node cursor) { return cursor.previous; }

        @Override Node stepBoundary(Node boundary) { return boundary.next; }
    }

    private abstract static class LinkedIterator implements Iterator, RemovalListener {
        Node end, cursor;

        LinkedIterator(Node cursor, Node end) {
            this.end = end;
            this.cursor = cursor;
        }

        private Node nextNode() {
            // Reaching the boundary node, or having no boundary, ends iteration.
            return cursor == end || end == null ? null : stepCursor(cursor);
        }

        abstract Node stepCursor(final Node cursor);
        abstract Node stepBoundary(final Node boundary);

        @Override
        public void onRemove(final Node node) {
            // Removing the only node left to visit ends iteration outright.
            if(end == node && node == cursor) {
                cursor = null;
                end = null;
            }
            // A removed boundary moves one step back toward the cursor. For list A,B,C with cursor
            // B, removing C makes B the end.
            if(end == node)
                end = stepBoundary(end);
            // Runs after the boundary update, so the new cursor respects the adjusted end.
            if(cursor == node)
                cursor = nextNode();
        }

        @Override
        public Map.Entry next() {
            Node current = cursor;
            cursor = nextNode();
            return current;
        }

        @Override
        public boolean hasNext() {
            return cursor != null;
        }
    }

    public Iterator descendingIterator() {
        // Walks from tail to head, bounded by the head captured now.
        final DescendingIterator descendingIterator = new DescendingIterator(tail, head);
        iterators.put(descendingIterator, Boolean.FALSE);
        return descendingIterator;
    }
}
