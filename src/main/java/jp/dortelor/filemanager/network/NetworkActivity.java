/*
 * Concrete subclass of NetworkActivityBase whose only change is that requiresTosCheck returns
 * false.
 */
package jp.dortelor.filemanager.network;

public class NetworkActivity extends NetworkActivityBase
{

    @Override
    protected boolean requiresTosCheck() {
        return false;
    }
}
