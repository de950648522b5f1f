# Loopback server for the outbound job: takes one request on 127.0.0.1:47412 and answers with an
# LLP-framed OrderAck, or, with "silent", answers nothing.
import socket, sys, time
s = socket.socket()
s.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
s.bind(("127.0.0.1", 47412))
s.listen(1)
c, _ = s.accept()
print("server got", repr(c.recv(4096)), flush=True)
if sys.argv[1:] == ["silent"]:
    time.sleep(2)
else:
    c.sendall(b"\x0b<OrderAck><OrderId>A-17</OrderId><Result>accepted</Result></OrderAck>\x1c\x0d")
c.close()
s.close()
