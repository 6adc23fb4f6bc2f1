// Placeholder for the sierra filter's fragment shader: passes the picture through. It declares
// the samplers and the strength uniform that the filter class looks up.
precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform sampler2D inputImageTexture4;
uniform float strength;

void main()
{
    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);
}
