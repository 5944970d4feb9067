# The mscan module of the Jython console: MScanJythonTools.initInterpreter imports it from the
# jython folder and calls init(), which keeps the session that the interpreter set, so that the
# console's scripts reach the program through mscan.session.
import __main__

session = None

def init():
    global session
    session = __main__.session
