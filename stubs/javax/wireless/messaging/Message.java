/*
 * Stand-in for the JSR-120 Wireless Messaging API (javax.wireless.messaging), which no registry serves:
 * the members that SmsSender uses, implemented by stubs/org/microemu/cldc/sms/Connection.
 */
package javax.wireless.messaging;

public interface Message {
}
