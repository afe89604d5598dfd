/*
 * Bus message with no data; its arrival alone is the signal.
 */
package ua.lansaro.selfdefense.events;

public class StartVideoDownloading {

    public StartVideoDownloading() {
    }
}
