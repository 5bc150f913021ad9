#!/bin/bash
# Builds the key library stand-in: build.sh <output dir> <java.home>
# -> <output dir>/libWelsaliaEntryKey.so (put that dir on java.library.path).
set -e
out=$1; jh=$2
mkdir -p "$out"
gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$out/libWelsaliaEntryKey.so" "$(dirname "$0")/WelsaliaEntryKey.c"
