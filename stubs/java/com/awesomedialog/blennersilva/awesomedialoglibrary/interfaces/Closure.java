// Stand-in for AwesomeDialog's Closure (see com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeDialogBuilder).
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

public interface Closure {
    void exec();
}
