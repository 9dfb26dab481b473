/*
 * Stand-in for the MIDP SMS API (javax.wireless.messaging), which no registry reached here serves:
 * only the members that the game calls.
 */
package javax.wireless.messaging;

public interface Message {
}
