/*
 * Empty bus message that BuyDialog posts when its buy button is tapped.
 */
package ua.lansaro.selfdefense.events;

public class BuyVideoEvent {
}
