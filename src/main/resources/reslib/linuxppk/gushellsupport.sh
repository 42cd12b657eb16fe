#!/bin/sh
# Shell support for LinuxFileServiceImpl: one function for each call it makes through
# UnixShellInterface. Each argument arrives as one word. Dates come as yyMMddHHmm, numbers go back
# in decimal, and a failure exits non-zero with the command's message on standard error.

# setFileModified FILE DATE
setFileModified() {
	touch -m -t "$2" -- "$1"
}

# setFileTimes FILE CREATED ACCESSED WRITTEN: the creation date is not kept on Linux.
setFileTimes() {
	touch -a -t "$3" -- "$1" && touch -m -t "$4" -- "$1"
}

# getPartitionFreeSpace PARTITION: the bytes free for ordinary users.
getPartitionFreeSpace() {
	df -B1 --output=avail -- "$1" | tail -n 1
}

# getFileAttributes FILE: the permission bits, such as 420 for 0644.
getFileAttributes() {
	mode=$(stat -c %a -- "$1") && echo $((0$mode))
}

# setFileAttributes FILE MODE: MODE in octal, such as 755.
setFileAttributes() {
	chmod "$2" -- "$1"
}

getFileOwner() {
	stat -c %U -- "$1"
}

getFileOwnerGroup() {
	stat -c %G -- "$1"
}

# setFileOwner FILE USER
setFileOwner() {
	chown "$2" -- "$1"
}

# setFileOwnerGroup FILE GROUP
setFileOwnerGroup() {
	chgrp "$2" -- "$1"
}

# getSystemUMask: such as 18 for umask 022.
getSystemUMask() {
	echo $((0$(umask)))
}
