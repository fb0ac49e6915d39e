/*
 * Builds a plain-text send intent and makes one copy of it pinned to each listed package that the
 * package manager finds installed. If none are installed, the chooser offers every app that takes
 * the plain send. Otherwise the first installed target becomes the chooser's main intent and the
 * rest are added as initial intents, so only those apps are offered.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcelable;

import java.util.ArrayList;

// Offers a text to the listed apps that are installed, or to any app that takes it when none is
public class Share2Friends
{
    public Share2Friends(Activity activity, String subject, String text, String... packages)
    {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, text);

        ArrayList<Intent> targets = new ArrayList<Intent>();
        for (String pkg : packages)
        {
            try
            {
                // getPackageInfo throws NameNotFoundException for a package that is not installed;
                // the empty catch then skips it.
                activity.getPackageManager().getPackageInfo(pkg, 0);
                // new Intent(send) copies the subject and text, so each target can be given its
                // own package.
                targets.add(new Intent(send).setPackage(pkg));
            }
            catch (PackageManager.NameNotFoundException e)
            {
            }
        }

        Intent chooser;
        if (targets.isEmpty())
        {
            chooser = Intent.createChooser(send, subject);
        }
        else
        {
            // The first target is removed so it is not listed twice, once as the main intent and
            // again among the initial intents.
            chooser = Intent.createChooser(targets.remove(0), subject);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[0]));
        }
        activity.startActivity(chooser);
    }
}
