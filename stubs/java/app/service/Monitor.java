// Stand-in for Google Mobile Ads' monitor (renamed app.service.Monitor, type only).
package app.service;

public class Monitor {
}
