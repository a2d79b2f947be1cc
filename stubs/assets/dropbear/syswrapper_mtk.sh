#!/bin/sh
# Stands in for the phone's syswrapper.sh (app assets dropbear/syswrapper_mtk.sh). SshDiscovery only
# installs it next to dropbear; nothing in the app runs it, so it does nothing but say so.
echo "syswrapper: $*: not on this machine" >&2
exit 1
