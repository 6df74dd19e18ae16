#!/bin/sh
# Launcher of the Xray runtime stand-in (standin.xray.XrayStandIn, compiled into target/test-classes
# by mvn test-compile). Put in place as <nativeLibraryDir>/libxray.so, a symbolic link to this file
# (XrayStandIn.install(dir) makes it); it takes the arguments XrayRuntimeManager passes
# (run -config <file>).
here=$(dirname "$(readlink -f "$0")")
exec "${JAVA_HOME:+$JAVA_HOME/bin/}java" -cp "$here/../../target/test-classes" standin.xray.XrayStandIn "$@"
