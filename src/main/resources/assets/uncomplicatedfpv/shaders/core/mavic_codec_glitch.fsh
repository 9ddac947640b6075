#version 150

uniform sampler2D Sampler0;
uniform vec2 ScreenSize;
uniform float Time;
uniform float Intensity;
uniform float Blackout;

in vec2 texCoord;

out vec4 fragColor;

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}

void main() {
    vec2 size = max(ScreenSize, vec2(1.0));
    // Broken macro-blocks: each 16 px block glitches this tick with a chance that grows with Intensity.
    float glitch = step(1.0 - Intensity * 0.4, hash(floor(texCoord * size / 16.0) + Time));
    // Glitched blocks slide sideways and show their colour snapped to an 8 px grid.
    vec2 uv = texCoord + vec2((hash(vec2(floor(texCoord.y * size.y / 4.0), Time)) - 0.5) * 0.06 * glitch, 0.0);
    vec2 snapped = (floor(uv * size / 8.0) + 0.5) * 8.0 / size;
    vec3 color = mix(texture(Sampler0, uv).rgb, texture(Sampler0, snapped).rgb, glitch);
    // Blackout fades the picture to black with a faint flicker of noise.
    color = mix(color, vec3(hash(texCoord * size + Time) * 0.08), Blackout);
    fragColor = vec4(color, 1.0);
}
