// Stand-in for TabooLib's plugin object base class.
package cc.torrevan.fwc.taboolib.common.platform

abstract class Plugin {
    open fun onEnable() {}
}
