package talnolor;

/** Where an export goes. */
public enum ExportType { CALENDAR, EMAIL, SMS, LOCATION }
