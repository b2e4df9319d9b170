// Stand-in for the Getui push SDK's GTCmdMessage (passed to a callback the push module leaves empty); not
// the vendor's code.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
