/*
 * Declares a home-screen widget provider that keeps every AppWidgetProvider callback's default
 * behavior.
 */
package clean.connection;

import android.appwidget.AppWidgetProvider;

public class OneClick extends AppWidgetProvider {


}
